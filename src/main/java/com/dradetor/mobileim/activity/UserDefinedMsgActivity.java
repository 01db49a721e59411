/*
 * Lists the fast replies kept by the service's FastReplyMgr and lets the user add, edit, remove
 * and pick them. Each add, edit or removal goes through fastReplyMgr and is followed by
 * refreshList, which reads the whole list again, so replies and the adapter match the manager
 * after every change. While this screen lives, a static field in TalkingActivity points to it, and
 * onDestroy clears that field. Picking a reply returns it in the result intent and closes the
 * screen.
 */
package com.dradetor.mobileim.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.model.FastReplyMgr;
import com.dradetor.mobileim.model.FastReplyModel;
import com.dradetor.mobileim.util.AliActivityEx;
import com.dradetor.mobileim.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The fast replies: the title's right button adds one, a long press edits or removes one or
 * removes them all, and a tap hands the reply back to the chat as "fast_reply_msg".
 */
public class UserDefinedMsgActivity extends AliActivityEx implements AdapterView.OnItemClickListener {
	/**
	 * Item ids of the long-press menu, matched in onContextItemSelected.
	 */
	private static final int MENU_EDIT = 1;
	private static final int MENU_REMOVE = 2;
	private static final int MENU_REMOVE_ALL = 3;

	private ListView listView;
	private TextView emptyText;
	/**
	 * Holds the manager's entries in its order, so a list position indexes it directly in
	 * onItemClick and onContextItemSelected.
	 */
	private List replies = new ArrayList();
	FastReplyMgr fastReplyMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The replies live in the service, reached once an account is bound.
		fastReplyMgr = AppManager.aliwwInstance == null ? null : AppManager.aliwwInstance.getFastReplyMgr();
		// Closing at once when there is no manager means every later method can use fastReplyMgr
		// without a null check.
		if (fastReplyMgr == null) {
			finish();
			return;
		}
		// The chat closes this screen when it goes away.
		TalkingActivity.userDefinedActivity = this;

		setContentView(R.layout.list_talking_and_recent);
		initTitleBar();
		titleTextView.setText(R.string.TPreDefinedMsg);
		titleBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton.setText(R.string.Fast_Reply_Add);
		titleRightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showEditDialog(null);
			}
		});

		listView = (ListView) findViewById(R.id.list_talkingrecent_list);
		emptyText = (TextView) findViewById(R.id.list_talkingrecent_default_text);
		emptyText.setText(R.string.Fast_Reply_Empty);
		listView.setOnItemClickListener(this);
		registerForContextMenu(listView);
		refreshList();
	}

	@Override
	protected void onDestroy() {
		// Clears the field only if it still points at this instance, so a newer instance
		// registered since is not dropped.
		if (TalkingActivity.userDefinedActivity == this) {
			TalkingActivity.userDefinedActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * Reads the replies again from the service.
	 */
	void refreshList() {
		// Clearing first and building a fresh adapter keeps list positions aligned with the
		// manager's current order; without the clear, entries would repeat.
		replies.clear();
		for (Iterator iterator = fastReplyMgr.GetFastReplyList().iterator(); iterator.hasNext();) {
			HashMap item = (HashMap) iterator.next();
			replies.add(item.get(FastReplyMgr.FAST_REPLY_MSG));
		}
		listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, replies));
		emptyText.setVisibility(replies.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Adds a reply (reply null) or edits one; an empty text changes nothing.
	 */
	void showEditDialog(final FastReplyModel reply) {
		// The editor starts blank for a new reply and holds the current text for an edit.
		final EditText edit = new EditText(this);
		if (reply != null) {
			edit.setText(reply.mContent);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(reply == null ? R.string.Fast_Reply_Add_Title : R.string.Fast_Reply_Edit);
		builder.setView(edit, 8, 8, 8, 8);
		builder.setPositiveButton(R.string.CYes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String text = edit.getText().toString().trim();
				// The text is trimmed first, so whitespace-only input is dropped as well, and the
				// dialog closes without touching the manager.
				if (text.length() == 0) {
					return;
				}
				// A null reply means add; otherwise the reply with the same mId is replaced.
				if (reply == null) {
					fastReplyMgr.AddFastReply(text);
				} else {
					fastReplyMgr.EditFastReply(reply.mId, text);
				}
				refreshList();
			}
		});
		builder.setNegativeButton(R.string.CCancle, null);
		builder.create().show();
	}

	private void showRemoveAllConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.Fast_Reply_Remove_All_Verify);
		builder.setPositiveButton(R.string.CYes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				fastReplyMgr.RemoveAllFastReplyMsg();
				refreshList();
			}
		});
		builder.setNegativeButton(R.string.CCancle, null);
		builder.create().show();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.TPreDefinedMsg);
		menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.Fast_Reply_Edit);
		menu.add(Menu.NONE, MENU_REMOVE, Menu.NONE, R.string.Fast_Reply_Remove);
		menu.add(Menu.NONE, MENU_REMOVE_ALL, Menu.NONE, R.string.Fast_Reply_Remove_All);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The position is that of the long-pressed row, so the same entry is read whichever item
		// is chosen; remove all does not use it.
		int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		FastReplyModel reply = (FastReplyModel) replies.get(position);
		switch (item.getItemId()) {
		case MENU_EDIT:
			showEditDialog(reply);
			return true;
		case MENU_REMOVE:
			fastReplyMgr.RemoveFastReply(reply.mId);
			refreshList();
			return true;
		case MENU_REMOVE_ALL:
			showRemoveAllConfirm();
			return true;
		}
		// Unknown item ids go to the default handling.
		return super.onContextItemSelected(item);
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		onReplyChosen(((FastReplyModel) replies.get(position)).mContent);
	}

	/**
	 * The chat puts the reply into its input.
	 */
	protected void onReplyChosen(String text) {
		Intent data = new Intent();
		data.putExtra(FastReplyMgr.FAST_REPLY_MSG, text);
		// The result is set before finish so that it reaches the activity that started this screen
		// for a result.
		setResult(RESULT_OK, data);
		finish();
	}
}
