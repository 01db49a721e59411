/*
 * Shows one contact's stored messages a page at a time. onCreate takes the total from the message
 * manager, works out the page count and opens on the last page. showPage then reads that page's
 * rows and sets the title counter, the list, the empty text and the navigation buttons. The two
 * buttons move currentPage by one and call showPage again, so currentPage and pageCount are the
 * only state kept between pages.
 */
package com.dradetor.mobileim.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.util.AliActivityEx;
import com.dradetor.mobileim.util.MessageShowAdapter;

import java.util.List;

/**
 * The message history with the contact of the extra TalkingActivity.CONTACT_ID_KEY, in pages of
 * PAGE_SIZE: page 1 holds the oldest messages, and the screen opens on the newest page.
 */
public class TalkMessageHistoryActivity extends AliActivityEx implements View.OnClickListener {
	private static final int PAGE_SIZE = 20;

	private String contactId;
	private ListView listView;
	private TextView emptyView;
	private View pageNavLayout;
	private Button priorButton;
	private Button nextButton;
	int currentPage = 0;
	int pageCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactId = getIntent().getStringExtra(TalkingActivity.CONTACT_ID_KEY);
		// With no logged-in instance or no contact there is nothing to read, so the screen closes
		// before any layout is set.
		if (AppManager.aliwwInstance == null || contactId == null) {
			finish();
			return;
		}
		setContentView(R.layout.message_history);
		initTitleBar();
		titleBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleRightButton.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.list_sub_menu_listview);
		emptyView = (TextView) findViewById(R.id.list_info_text);
		pageNavLayout = findViewById(R.id.list_sub_menu_navigate);
		priorButton = (Button) findViewById(R.id.button_first);
		nextButton = (Button) findViewById(R.id.button_second);
		priorButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		int count = AppManager.aliwwInstance.mContactMessageMgr.getMessageCount(contactId);
		// Ceiling division: 45 messages give (45 + 19) / 20 = 3 pages, and 0 messages give 0
		// pages.
		pageCount = (count + PAGE_SIZE - 1) / PAGE_SIZE;
		// Opens on the newest page; with no messages currentPage stays 0 and both buttons end up
		// disabled.
		currentPage = pageCount;
		showPage();
	}

	/**
	 * The offset works out as follows: with pageCount 3, page 3 reads offset 0 (the newest 20) and
	 * page 1 reads offset 40. With pageCount 0 the call asks for offset 0, and the empty text
	 * shows.
	 */
	void showPage() {
		// Pages count from the oldest; the manager counts from the newest message.
		List rows = AppManager.aliwwInstance.mContactMessageMgr.getRecentMessage(contactId,
				(pageCount - currentPage) * PAGE_SIZE, PAGE_SIZE);
		titleTextView.setText(TalkingActivity.getDisplayName(contactId) + " " + getString(R.string.SMessageSimpleTitle)
				+ "(" + currentPage + "/" + pageCount + ")");
		listView.setAdapter(new MessageShowAdapter(this, rows, null,
				AppManager.aliwwInstance.getmCurrentAccount().contact,
				AppManager.aliwwInstance.mSettingMgr.getTalkingMode()));
		if (rows.size() > 0) {
			// Selects the last row so the list opens at its bottom rather than its top.
			listView.setSelection(rows.size() - 1);
		}
		emptyView.setText(R.string.Talk_History_Empty);
		emptyView.setVisibility(pageCount == 0 ? View.VISIBLE : View.GONE);
		// Navigation shows only with two or more pages, and each button is disabled at its own
		// end.
		pageNavLayout.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
		priorButton.setEnabled(currentPage > 1);
		nextButton.setEnabled(currentPage < pageCount);
	}

	public void onClick(View v) {
		// These checks repeat the enabled states, so a click can never move currentPage below 1 or
		// past pageCount.
		if (v == priorButton && currentPage > 1) {
			currentPage--;
			showPage();
		} else if (v == nextButton && currentPage < pageCount) {
			currentPage++;
			showPage();
		}
	}
}
