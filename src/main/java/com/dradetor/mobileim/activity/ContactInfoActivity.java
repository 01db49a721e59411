/*
 * Shows a contact's status, name and remark above a list of actions such as viewing info, talk
 * history, blacklisting, deleting or adding a friend. onCreate reads the user id, list type and
 * open mode from the intent and looks the contact up in the shared user list. It then posts a
 * message whose handler builds the action list for that contact. Clicks map a list position back
 * to an action and call the service helper. While open, the screen is registered as the status
 * listener so its header follows status and remark changes.
 */
package com.dradetor.mobileim.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.listener.StatusNotifyListener;
import com.dradetor.mobileim.model.Account;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.model.ContactModel;
import com.dradetor.mobileim.model.GroupModel;
import com.dradetor.mobileim.model.SubscribeMsgModel;
import com.dradetor.mobileim.util.AliActivityEx;
import com.dradetor.mobileim.util.ContactInfoListItemAdapter;
import com.dradetor.mobileim.util.UIHelper;
import com.dradetor.mobileim.widget.AlertDialog;
import com.dradetor.mobileim.xml.StatusType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactInfoActivity extends AliActivityEx implements android.os.Handler.Callback,
		AdapterView.OnItemClickListener, StatusNotifyListener {

	/**
	 * Which list the contact was opened from; the value 0, the default when the extra is absent,
	 * makes onCreate finish.
	 */
	public static final int TYPE_GROUP = 1;
	public static final int TYPE_CLOSE_TALKING = 2;
	public static final int TYPE_RECENT = 3;
	public static final int MODE_DEFAULT = 0;
	/**
	 * 非默认打开方式下，关闭会话时只返回结果并finish
	 */
	public static final int MODE_RETURN_RESULT = 1;
	public static final String EXTRA_USER = "user";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_OPEN_MODE = "open_mode";

	/**
	 * Travels in Message.arg1; it shares the value 1 with ACTION_TALK_HISTORY, but the two are
	 * never compared with each other.
	 */
	private static final int MSG_INIT_MENU = 1;
	private static final int ACTION_TALK_HISTORY = 1;
	private static final int ACTION_ADD_TO_BLACK = 2;
	private static final int ACTION_REMOVE_FROM_BLACK = 3;

	private static final int ACTION_DELETE_USER = 4;
	private static final int ACTION_CLOSE_TALKING = 5;
	private static final int ACTION_REMOVE_AND_BLACK = 6;
	private static final int ACTION_DELETE_RECENT_USER = 7;
	private static final int ACTION_VIEW_INFO = 8;
	private static final int ACTION_ADD_FRIEND = 9;
	private static final int ACTION_REMOVE_STRANGER = 10;

	String userId;
	private int contactType;
	ContactModel contactModel;
	/**
	 * Each item is a map with keys "text", "flag" and "action"; onItemClick reads "action".
	 */
	private List actionList;

	private ListView listView;
	private View headerView;

	private ImageView statusImage;
	private TextView mainTitleText;
	private TextView subTitleText;

	Handler handler;
	private ContactInfoListItemAdapter listAdapter;
	private int openMode = MODE_DEFAULT;

	/**
	 * Asks for confirmation before deleting; with isAddToBlack the contact is blacklisted and then
	 * deleted, and only when still a non-blacklisted friend.
	 */
	private void showDeleteConfirmDialog(final boolean isAddToBlack) {
		String confirmMsg = String.format(getString(isAddToBlack ? R.string.DDInfoPixAndAddBlack : R.string.DDInfoPix),
				contactModel.getShowText());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(confirmMsg);
		builder.setPositiveButton(R.string.CYes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (AppManager.aliwwInstance != null) {
					if (isAddToBlack) {
						if (!contactModel.isBlack && GroupModel.isFriendGroup(contactModel.groupId)) {
							AppManager.aliwwInstance.mAliwwServiceUtil.addToBlack(userId);
							AppManager.aliwwInstance.mAliwwServiceUtil.deleteContact(userId);
						}
					} else {
						// Unread counts are cleared before the delete so no badge stays for a
						// removed contact.
						if (GroupModel.isFriendGroup(contactModel.groupId)) {
							AppManager.aliwwInstance.resetUnreadForContact(userId);
							AppManager.aliwwInstance.mAliwwServiceUtil.deleteContact(userId);
						}
					}
					ContactInfoActivity.this.finish();
				}
			}
		});
		builder.setNegativeButton(R.string.CCancle, null);
		AlertDialog confirmDialog = builder.create();
		confirmDialog.show();
	}

	/**
	 * Posting through the handler lets onCreate add the list header before handleMessage sets the
	 * adapter.
	 */
	private void sendHandlerMessage(int action) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.arg1 = action;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Builds one list entry for an action code; unknown codes, or no running instance, add
	 * nothing.
	 */
	private void addMenuItem(int action) {
		if (AppManager.aliwwInstance != null) {
			int textRes;
			switch (action) {
			case ACTION_TALK_HISTORY:
				textRes = R.string.LTalkingHistory;
				break;

			case ACTION_ADD_TO_BLACK:
				textRes = R.string.LAddToBlack;
				break;

			case ACTION_REMOVE_FROM_BLACK:
				textRes = R.string.LRemoveFromBlack;
				break;

			case ACTION_DELETE_USER:
				textRes = R.string.LDeleteUser;
				break;

			case ACTION_CLOSE_TALKING:
				textRes = R.string.LCloseTalking;
				break;

			case ACTION_REMOVE_AND_BLACK:
				textRes = R.string.LRemoveAndInsertIntoBlack;
				break;

			case ACTION_DELETE_RECENT_USER:
				textRes = R.string.LDeleteRecentUser;
				break;

			case ACTION_VIEW_INFO:
				textRes = R.string.LViewContactInfo;
				break;

			case ACTION_ADD_FRIEND:
				textRes = R.string.TAddFriend;
				break;
			case ACTION_REMOVE_STRANGER:
				textRes = R.string.LRemoveStranger;
				break;
			default:
				return;
			}
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("text", AppManager.appContext.getString(textRes));
			item.put("flag", Boolean.valueOf(true));
			item.put("action", Integer.valueOf(action));
			actionList.add(item);

		}

	}

	@Override
	public void onStatusCountChanged(int count) {
	}

	@Override
	public void onSubscribeMessage(SubscribeMsgModel model) {
	}

	@Override
	public void onStatusTypeChanged(StatusType oldStatusType, StatusType newStatusType) {
	}

	@Override
	public void onContactStatusChanged(String contactId, int statusType) {
	}

	@Override
	public void onContactStatusTypeChanged(String contactId, StatusType oldStatusType, StatusType newStatusType) {
		// Only the icon is refreshed, from the model's current status type rather than the new
		// value passed in.
		if (contactId.equals(contactModel.contact) && oldStatusType != newStatusType) {
			statusImage.setBackgroundResource(contactModel.statusType.iconResId);
		}
	}

	@Override
	public void onContactStatusWithTextChanged(String contactId, String text, int status) {

	}

	@Override
	public void onContactStatusTextChanged(String contact, String detail, String statusText) {
		// The sub title always shows the model's remark, not the text passed in.
		if (contactModel.contact.equals(contact)) {
			subTitleText.setText(UIHelper.getRemarkText(contactModel.accountRemark));
		}
	}

	@Override
	public void onNotifyStateChanged(boolean enabled, int state) {

	}

	@Override
	public void onContactOnline(String contactId, int status) {

	}

	@Override
	public void onContactOffline(String contactId, int status) {

	}

	/**
	 * Builds the action list for the contact. For example a recent-list, non-blacklisted friend on
	 * an ordinary account gets: view info, delete recent, talk history, add to blacklist.
	 */
	public boolean handleMessage(Message msg) {
		boolean res = true;
		switch (msg.arg1) {
		case MSG_INIT_MENU:
			if (AppManager.aliwwInstance == null) {
				res = false;
			} else {
				Account account = AppManager.aliwwInstance.getmCurrentAccount();
				// A fresh list and adapter are created on each build, so entries never pile up.
				this.actionList = new ArrayList();
				this.listAdapter = new ContactInfoListItemAdapter(this, this.actionList);
				addMenuItem(ACTION_VIEW_INFO);
				switch (contactType) {
				case TYPE_GROUP:
					if (!GroupModel.isFriendGroup(contactModel.groupId))
						addMenuItem(ACTION_REMOVE_STRANGER);
					break;
				case TYPE_CLOSE_TALKING:
					addMenuItem(ACTION_CLOSE_TALKING);
					break;
				case TYPE_RECENT:
					addMenuItem(ACTION_DELETE_RECENT_USER);
					break;
				}
				if (!contactModel.isBlack) {
					addMenuItem(ACTION_TALK_HISTORY);
				}
				if (GroupModel.isFriendGroup(contactModel.groupId)) {
					// Delete options appear only from the group list, and never for an E account's
					// own contact.
					if (contactType == TYPE_GROUP && (!account.isEAccount
							|| !UIHelper.isSameAccount(account.contact, contactModel.contact))) {
						addMenuItem(ACTION_DELETE_USER);
						if (!contactModel.isBlack)
							addMenuItem(ACTION_REMOVE_AND_BLACK);
					}
				} else {
					addMenuItem(ACTION_ADD_FRIEND);
				}
				if (!contactModel.isBlack) {
					// An E account cannot blacklist its own contact; a blacklisted contact gets
					// remove-from-blacklist instead.
					if (!(account.isEAccount && UIHelper.isSameAccount(account.contact,
							contactModel.contact)))
						addMenuItem(ACTION_ADD_TO_BLACK);
				} else {
					addMenuItem(ACTION_REMOVE_FROM_BLACK);
				}
				this.listView.setAdapter(this.listAdapter);
			}

			break;
		}
		return res;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_sub_menu2);
		this.initTitleBar();

		handler = new Handler(this);
		Intent intent = this.getIntent();
		userId = intent.getStringExtra(EXTRA_USER);
		contactType = intent.getIntExtra(EXTRA_TYPE, 0);
		openMode = intent.getIntExtra(EXTRA_OPEN_MODE, MODE_DEFAULT);
		// Without a running instance, a user id and a non-zero type the screen has nothing to show
		// and closes.
		if (AppManager.aliwwInstance != null && userId != null && contactType != 0) {
			contactModel = AppManager.aliwwInstance.mUsers.getUser(userId);
			// An id missing from the user list also closes the screen before any view is set up.
			if (contactModel == null) {
				finish();
				return;
			}
			listView = (ListView) this.findViewById(R.id.list_sub_menu_listview);
			listView.setOnItemClickListener(this);

			sendHandlerMessage(MSG_INIT_MENU);

			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The header is added before the posted message sets the adapter, which older list
			// views require.
			headerView = inflater.inflate(R.layout.contact_info_sign, listView, false);
			listView.addHeaderView(headerView);

			// title text
			titleTextView.setText(R.string.Contact_Info_Title_Text);
			titleBackButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					ContactInfoActivity.this.finish();
				}
			});
			// Set image and text for main and sub title
			statusImage = (ImageView) this.findViewById(R.id.contact_info_title_main_image);
			statusImage.setBackgroundResource(contactModel.statusType.iconResId);

			mainTitleText = (TextView) this.findViewById(R.id.contact_info_title_main_text);
			mainTitleText.setText(contactModel.getShowText());

			subTitleText = (TextView) this.findViewById(R.id.contact_info_title_sub_text);
			subTitleText.setText(UIHelper.getRemarkText(contactModel.accountRemark));

			// fixed sub title height on SDK versions below 5
			RelativeLayout subTitleLayout = (RelativeLayout) this.findViewById(R.id.Relative_contact_info_title_sub);
			RelativeLayout.LayoutParams subTitleParams = (RelativeLayout.LayoutParams) subTitleLayout.getLayoutParams();
			// Build.VERSION.SDK is a string, so it is parsed before the compare; below ECLAIR the
			// height is fixed at 46.
			if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR) {
				subTitleParams.height = 46;
				subTitleLayout.setLayoutParams(subTitleParams);
			}
			// Registered last so status callbacks only arrive once the header views exist.
			AppManager.aliwwInstance.setStatusNotifyListener(this);
		} else {
			finish();
			return;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if (AppManager.aliwwInstance != null) {
			// Cleared only if still registered, so a listener set by another screen is kept.
			if (AppManager.aliwwInstance.getStatusNotifyListener() == this) {
				AppManager.aliwwInstance.setStatusNotifyListener(null);
			}
		}
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {

		if (AppManager.aliwwInstance != null) {
			if (AppManager.aliwwInstance.mAliwwServiceUtil != null) {
				// Position 0 is the header, so list items start at 1; position 1 maps to
				// actionList index 0.
				if (position > 0 && position < actionList.size() + 1) {
					HashMap item = (HashMap) this.actionList.get(position - 1);
					int action = ((Integer) item.get("action")).intValue();
					switch (action) {
					case ACTION_TALK_HISTORY:
						UIHelper.showTalkingHistory(this, userId, false);
						break;

					case ACTION_ADD_TO_BLACK:
						if (!contactModel.isBlack) {
							AppManager.aliwwInstance.mAliwwServiceUtil.addToBlack(this.userId);
						}
						finish();
						break;

					case ACTION_REMOVE_FROM_BLACK:
						if (contactModel.isBlack) {
							AppManager.aliwwInstance.mAliwwServiceUtil.removeFromBlack(this.userId);
						}
						finish();
						break;

					case ACTION_DELETE_USER:
						if (GroupModel.isFriendGroup(contactModel.groupId)) {
							showDeleteConfirmDialog(false);
						} else {
							finish();
						}
						break;

					case ACTION_CLOSE_TALKING:
						// In the default mode the talk is closed here; in result mode the caller
						// gets RESULT_OK and closes it.
						if (openMode == MODE_DEFAULT) {
							AppManager.aliwwInstance.resetUnreadForContact(userId);
							AppManager.aliwwInstance.mTalkingContactMgr.removeTalkingContact(userId);
						} else {
							// 只返回结果，由调用方处理
							setResult(Activity.RESULT_OK, new Intent());
						}
						finish();
						break;

					case ACTION_REMOVE_AND_BLACK:
						if (!contactModel.isBlack && GroupModel.isFriendGroup(contactModel.groupId)) {
							showDeleteConfirmDialog(true);
						} else {
							finish();
						}
						break;

					case ACTION_DELETE_RECENT_USER:
						AppManager.aliwwInstance.mRecentContactMgr.removeRecentContact(userId);
						finish();
						break;

					case ACTION_VIEW_INFO:
						UIHelper.showContactInfo(this, userId, false);
						break;

					case ACTION_ADD_FRIEND:
						if (!GroupModel.isFriendGroup(contactModel.groupId)) {
							AppManager.aliwwInstance.mAliwwServiceUtil.addFriend(this.userId);
						}
						finish();
						break;
					case ACTION_REMOVE_STRANGER:
						if (!GroupModel.isFriendGroup(contactModel.groupId)) {
							AppManager.aliwwInstance.resetUnreadForContact(userId);
							AppManager.aliwwInstance.mAliwwServiceUtil.removeStranger(userId);
						}
						finish();
						break;
					}
				}
			}
		}
	}
}
