/*
 * Shows the signed-in account's own profile: avatar, nickname with status, and signature in the
 * title area, then a short action menu under a tappable signature header. onCreate fills a row
 * list through addMenuItem, and onItemClick maps a tapped position back to a row's action id. The
 * actions are changing status, viewing details and, for E accounts only, hanging up or cancelling
 * a hang-up. onResume re-reads the signature so edits made in the signature editor appear on
 * return.
 */
package com.dradetor.mobileim.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.model.Account;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.util.AliActivityEx;
import com.dradetor.mobileim.util.ContactInfoListItemAdapter;
import com.dradetor.mobileim.util.UIHelper;
import com.dradetor.mobileim.widget.AlertDialog;
import com.dradetor.mobileim.xml.StatusType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyInfoActivity extends AliActivityEx implements AdapterView.OnItemClickListener {
	private static final int MENU_STATUS = 1;
	private static final int MENU_VIEW_INFO = 2;
	private static final int MENU_HANG_UP = 3;
	private static final int MENU_CANCEL_HANG_UP = 4;
	private ListView listView;
	private ContactInfoListItemAdapter adapter;
	/**
	 * Rows below the header, in insertion order. Each row is a map with text, flag and action,
	 * where action is one of the MENU_ ids.
	 */
	private List menuItems;
	public static final String USER_KEY = "user";
	private View headerView;

	ImageButton subRightButton;

	/**
	 * Unknown ids return before anything is added, so the list only holds rows for the four known
	 * actions.
	 */
	private void addMenuItem(int menuId) {
		int resId = 0;
		switch (menuId) {
			case MENU_STATUS:
				resId = R.string.FChangeStatus;
				break;
			case MENU_VIEW_INFO:
				resId = R.string.LViewContactInfo;
				break;
			case MENU_HANG_UP:
				resId = R.string.LHangUp;
				break;
			case MENU_CANCEL_HANG_UP:
				resId = R.string.LCancleHangUp;
				break;
			default:
				return;
		}

		HashMap content = new HashMap();
		content.put("text", AppManager.appContext.getString(resId));
		content.put("flag", true);
		content.put("action", menuId);

		menuItems.add(content);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_sub_menu2);
		initTitleBar();
		titleTextView.setText(R.string.My_Info_Title_Text);

		if (AppManager.aliwwInstance == null) {
			this.finish();
			return;
		}

		final Account account = AppManager.aliwwInstance.getmCurrentAccount();

		titleBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyInfoActivity.this.finish();
			}
		});

		titleBackButton.setBackgroundResource(R.drawable.btn_back_s);

		listView = (ListView) findViewById(R.id.list_sub_menu_listview);
		listView.setOnItemClickListener(this);

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = inflater.inflate(R.layout.contact_info_sign, listView, false);

		listView.addHeaderView(headerView);

		// The adapter is built over this list before any rows are added. Because it holds the same
		// list object, rows added by the later addMenuItem calls are shown once the adapter is
		// set.
		menuItems = new ArrayList();
		adapter = new ContactInfoListItemAdapter(this, menuItems);
		addMenuItem(MENU_STATUS);
		addMenuItem(MENU_VIEW_INFO);
		// Only E accounts get a third row, and it depends on state: a hung-up account sees Cancel
		// Hang Up, otherwise Hang Up.
		if (account.isEAccount) {
			if (account.isHangup) {
				addMenuItem(MENU_CANCEL_HANG_UP);
			} else {
				addMenuItem(MENU_HANG_UP);
			}
		}

		listView.setAdapter(adapter);

		subRightButton = (ImageButton) findViewById(R.id.contact_info_title_sub_rightbutton);
		subRightButton.setVisibility(View.VISIBLE);
		// Shown but not clickable; taps on the header row open the signature editor instead.
		subRightButton.setClickable(false);

		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openEditSign(MyInfoActivity.this, false);
			}
		});

		ImageView imageView = (ImageView) findViewById(R.id.contact_info_title_main_image);
		imageView.setBackgroundResource(account.statusType.iconResId);

		TextView textView = (TextView) findViewById(R.id.contact_info_title_main_text);
		textView.setText(account.getNickName()
							+ "(" + account.statusType.displayName + ")");

		textView = (TextView) findViewById(R.id.contact_info_title_sub_text);
		textView.setText(UIHelper.formatSignature(account.accountRemark));

		// 旧版本系统上修正签名栏的高度
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.Relative_contact_info_title_sub);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		// SDK is parsed from its string form; below ECLAIR the signature row is given a fixed
		// height of 46.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR) {
			params.height = 46;
			layout.setLayoutParams(params);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The header view takes position 0, so menu row i sits at position i+1. Example: an E
		// account that is not hung up has three rows, and tapping position 3 reads menuItems index
		// 2, which is MENU_HANG_UP.
		if (position > 0 && position < menuItems.size() + 1) {
			int action = (Integer) ((HashMap) menuItems.get(position - 1)).get("action");
			switch (action) {
				case MENU_STATUS:
					{
						AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
						ArrayAdapter statusAdapter = new ArrayAdapter<StatusType>(this, R.layout.select_dialog_singlechoice, StatusType.statusTypes);
						alertBuilder.setTitle(R.string.My_Info_Status_Change_Title_Text);
						alertBuilder.setPositiveButton(R.string.CCancle, null);
						// Preselects the current status. Choosing that status again does nothing
						// and leaves the dialog open. Any other choice dismisses the dialog, sends
						// the new status code and closes this screen.
						alertBuilder.setSingleChoiceItems(statusAdapter, StatusType.indexOf(AppManager.aliwwInstance.getmCurrentAccount().statusType), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (AppManager.aliwwInstance.getmCurrentAccount().statusType.statusCode != StatusType.statusTypes[which].statusCode) {
									dialog.dismiss();
									AppManager.aliwwInstance.ChangeStatus(StatusType.statusTypes[which].statusCode);
									MyInfoActivity.this.finish();
								}
							}
						});

						AlertDialog alertDialog = alertBuilder.create();
						alertDialog.show();
						break;
					}
				case MENU_VIEW_INFO:
					UIHelper.openMyDetailInfo(this, false);
					break;
				case MENU_HANG_UP:
					// Account state is checked again at tap time. The screen closes whether or not
					// the hang-up request was sent.
					if (AppManager.aliwwInstance.getmCurrentAccount().isEAccount && !AppManager.aliwwInstance.getmCurrentAccount().isHangup
										&& AppManager.aliwwInstance.mAliwwServiceUtil != null) {
						AppManager.aliwwInstance.mAliwwServiceUtil.setHangup(true);
					}
					finish();
					break;
				case MENU_CANCEL_HANG_UP:
					if (AppManager.aliwwInstance.getmCurrentAccount().isEAccount && AppManager.aliwwInstance.getmCurrentAccount().isHangup
									&& AppManager.aliwwInstance.mAliwwServiceUtil != null) {
						AppManager.aliwwInstance.mAliwwServiceUtil.setHangup(false);
					}
					finish();
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the signature on every resume, so a change made in the signature editor shows
		// on return.
		final Account account = AppManager.aliwwInstance.getmCurrentAccount();
		TextView textView = (TextView) findViewById(R.id.contact_info_title_sub_text);
		textView.setText(UIHelper.formatSignature(account.accountRemark));
	}

}
