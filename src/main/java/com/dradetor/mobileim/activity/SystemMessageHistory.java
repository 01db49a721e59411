/*
 * Lists stored system messages one page at a time inside a ListTab parent, with prior and next
 * buttons that wrap between the first and last page. Every reload goes through refreshMessages. It
 * asks SystemMessageMgr for the page in currentPage and adopts the page number and count reported
 * back in pageFlag. It then rebuilds the adapter, title counter, empty view and tab badge. Refresh
 * requests from onResume, the data refresh listener and item clicks are posted to a Handler and
 * dispatched by arg1 in handleMessage.
 */
package com.dradetor.mobileim.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.listener.DataRefreshListener;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.model.ContactModel;
import com.dradetor.mobileim.model.SysHistoryMessageModel;
import com.dradetor.mobileim.model.SystemMessageMgr;
import com.dradetor.mobileim.util.AliActivity;
import com.dradetor.mobileim.util.NotifyManager;
import com.dradetor.mobileim.util.SystemMessageListItemAdapter;
import com.dradetor.mobileim.util.UIHelper;
import com.dradetor.mobileim.widget.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
 *  Shows the paged history of system messages.
 */
public class SystemMessageHistory extends AliActivity implements Handler.Callback,
		View.OnClickListener, AdapterView.OnItemClickListener, DataRefreshListener {
	/**
	 * Current page of list items; each is a HashMap whose "Msg" entry holds a
	 * SysHistoryMessageModel, as onItemClick reads it.
	 */
	List messages;
	SystemMessageListItemAdapter adapter;
	private ListView listView;
    private static final int OPEN_MSG = 1;
    public static final int REFRESH_MSG = 2;
    
	/**
	 * Set in onResume from a pending notification and read by the OPEN_MSG branch of
	 * handleMessage.
	 */
	long selectedMsgId;
    TextView emptyView;
    
	/**
	 * Created on the activity's thread, so posted requests run handleMessage on that thread.
	 */
	private Handler handler = new Handler(this); 
	Button priorButton;
	Button nextButton;
	
	LinearLayout pageNavLayout = null;
	
	/**
	 * Filled by the manager on each page request with the page actually shown and the total page
	 * count.
	 */
	private SystemMessageMgr.MarkFlag pageFlag = new SystemMessageMgr.MarkFlag(false, false, false);
	/**
	 * onCreate sets this to -1 before the first refresh, and the manager's reported page replaces
	 * it after each refresh.
	 */
	int currentPage = 0;
	
	private void initViews() {
		titleBarLayout.setBackgroundResource(R.drawable.list_contact_title_back);
		
		titleExtraView.setVisibility(View.GONE);
		
		//分页区域
		pageNavLayout = (LinearLayout) findViewById(R.id.list_sub_menu_navigate);
		pageNavLayout.setVisibility(View.GONE);
		
		titleBackButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();				
			}
		});
		titleBackButton.setVisibility(View.GONE);
		
		titleTextView.setText(R.string.System_History_Title_Text);
		
		titleRightButton.setVisibility(View.INVISIBLE);
		titleRightButton.setBackgroundResource(R.drawable.btn_clear);
		titleRightButton.setText(R.string.CClear);
        titleRightButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showClearConfirm();
				NotifyManager.cancelSystemMessageNotify(0L);
			}
		});	

		listView = (ListView) findViewById(R.id.list_sub_menu_listview);
		listView.setOnItemClickListener(this);
		listView.setSelector(R.drawable.list_selector_background);
		
		emptyView = (TextView) findViewById(R.id.list_info_text);
		
		priorButton = (Button) findViewById(R.id.button_first);
		
		nextButton = (Button) findViewById(R.id.button_second);
		
		priorButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
	}
	
	
	
	private void refreshMessages() {
		// Without the manager nothing is loaded and the views keep their previous state.
		if(AppManager.aliwwInstance == null || AppManager.aliwwInstance.mSystemMessageMgr == null) return;
		// The manager fills pageCount and currentPage on every call, so the flag is cleared
		// first to avoid stale paging values.
		pageFlag.reset();
		messages = AppManager.aliwwInstance.mSystemMessageMgr.getMessageByPageNumber(currentPage, this.pageFlag);
		currentPage = pageFlag.currentPage;
		if(messages == null) {
			messages = new ArrayList();
		}
		// With zero pages the clear button is hidden and the empty text is shown.
		if(pageFlag.pageCount == 0) {
			titleRightButton.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(R.string.RListEmptySysMsg);
		}else {
			titleRightButton.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);			
		}	
		// A single page hides the navigation and disables both buttons.
		if(pageFlag.pageCount <= 1) {
			pageNavLayout.setVisibility(View.GONE);
			priorButton.setEnabled(false);
			nextButton.setEnabled(false);
		}else {
			pageNavLayout.setVisibility(View.VISIBLE);			
			priorButton.setEnabled(true);
			nextButton.setEnabled(true);
			
			// On page 1 the prior button wraps to the end, so it is labelled MHLastPage. On the
			// last page the next button wraps to the start, so it is labelled MHFirstPage.
			if(currentPage == 1) {
				priorButton.setText(R.string.MHLastPage);
				nextButton.setText(R.string.MHNextPage);
			}else if(currentPage == pageFlag.pageCount) {
				priorButton.setText(R.string.MHPriorPage);
				nextButton.setText(R.string.MHFirstPage);
			}else {
				priorButton.setText(R.string.MHPriorPage);
				nextButton.setText(R.string.MHNextPage);
			}
		}
		// The title shows the page position; page 2 of 5 gives "(2/5)".
		titleTextView.setText(getString(R.string.System_History_Title_Text)+"("+pageFlag.currentPage+"/"+pageFlag.pageCount+")");
		adapter = new SystemMessageListItemAdapter(this, messages, this);
		listView.setAdapter(adapter);
		if (messages.size() > 0) {
			listView.setSelection(messages.size() - 1);
		}
        // 更新页签提醒数
        if ((AppManager.aliwwInstance != null) && (AppManager.aliwwInstance.mAliwwServiceUtil != null)) {
            ListTab parent = (ListTab) getParent();
            int unreadCount = AppManager.aliwwInstance.mAliwwServiceUtil.getUnreadSystemMessageCount();
            // The badge gets the formatted unread count, or null when nothing is unread.
            parent.setTabBadge(ListTab.TAB_SYSTEM_MESSAGE, unreadCount > 0 ? ContactModel.getUnreadMsgCountStr(unreadCount) : null);
        }
	}	

	   
    /**
     * msgType goes in arg1, the field handleMessage switches on.
     */
    public void postMessage(int msgType) {
        Message msg = handler.obtainMessage();
        msg.arg1 = msgType;
        handler.sendMessage(msg);
    }
    
    @Override
    public boolean isTabActive() {
        // True only when the parent is a ListTab that reports itself active.
        Activity activity = getParent();

        return ((activity instanceof ListTab) && (((ListTab) activity).isActive()));
    }  	
	
	@Override
	public void onDataRefreshed() {
		// The refresh is posted rather than run here, so the views are updated on the handler's
		// thread.
		postMessage(REFRESH_MSG);
	}
	/**
	 * On confirmation, clears the messages in the service and the local list, then resets the
	 * views to the zero-page state with "(0/0)" in the title. Nothing happens unless the service
	 * util exists.
	 */
	protected void showClearConfirm() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);

		builder.setMessage(R.string.System_History_Clear_Verify_Text);
		builder.setPositiveButton(R.string.CYes,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (AppManager.aliwwInstance.mAliwwServiceUtil != null) {
							AppManager.aliwwInstance.mAliwwServiceUtil.clearSystemMessages();
	                        SystemMessageHistory.this.messages.clear();
	                        SystemMessageHistory.this.adapter.notifyDataSetChanged();

	                        // 更新页签提醒数
	                        if (AppManager.aliwwInstance != null) {
	                            ListTab parent = (ListTab) getParent();
	                            int unreadCount = AppManager.aliwwInstance.mAliwwServiceUtil.getUnreadSystemMessageCount();
	                            parent.setTabBadge(ListTab.TAB_SYSTEM_MESSAGE, unreadCount > 0 ? ContactModel.getUnreadMsgCountStr(unreadCount) : null);
	                        }
							titleRightButton.setVisibility(View.INVISIBLE);
							titleTextView.setText(getString(R.string.System_History_Title_Text)+"(0/0)");
					        pageNavLayout.setVisibility(View.GONE);
					        emptyView.setVisibility(View.VISIBLE);
							emptyView.setText(R.string.RListEmptySysMsg);
							priorButton.setEnabled(false);
							nextButton.setEnabled(false);
						}
					}
				});
		builder.setNegativeButton(R.string.CCancle, null);
		
		builder.create().show();
	}
	
	/**
	 * Always returns true, so every message counts as handled, including one with an unknown arg1.
	 */
	public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
        case REFRESH_MSG:
        	refreshMessages();
        	break;
        case OPEN_MSG:
            if ((AppManager.aliwwInstance.mAliwwServiceUtil == null) || (AppManager.aliwwInstance == null)
                    || (AppManager.aliwwInstance.mAliwwServiceUtil == null)) {
                break;
            }

            com.aliyun.mobile.imservice.Message imMessage = AppManager.aliwwInstance.mAliwwServiceUtil.getSystemMessage(selectedMsgId);
            // The dialog is shown only for a message that exists and is not yet read.
            if ((imMessage != null) && (imMessage.isRead() == false)) {
            	SysHistoryMessageModel messageModel = new SysHistoryMessageModel(imMessage);
            	messageModel.ShowMessageDialog(this);
            }
            
            // 更新页签提醒数
            if (AppManager.aliwwInstance != null) {
                ListTab parent = (ListTab) getParent();
                int unreadCount = AppManager.aliwwInstance.mAliwwServiceUtil.getUnreadSystemMessageCount();
                parent.setTabBadge(ListTab.TAB_SYSTEM_MESSAGE, unreadCount > 0 ? ContactModel.getUnreadMsgCountStr(unreadCount) : null);
            }
        	break;
        }
        return true;
	}
	/**
	 * Page numbers wrap around. With 3 pages, prior from page 1 gives 0, which becomes 3, and next
	 * from page 3 gives 4, which becomes 1.
	 */
	public void onClick(View v) {
		if(v == priorButton) {
			currentPage--;
			priorButton.setText(R.string.MHPriorPage);
			if(currentPage <= 0) {
				currentPage = pageFlag.pageCount;
			}
			refreshMessages();
		}else if(v == nextButton) {
			currentPage++;
			if(currentPage > pageFlag.pageCount) {
				currentPage = 1;
			}
			refreshMessages();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(AppManager.aliwwInstance == null) {
			finish();
			return;
		}
		// Registers for refreshes under slot 3; onDestroy clears the same slot.
		AppManager.aliwwInstance.setDataRefreshListener(this, 3);

		setContentView(R.layout.message_history);
        initTitleBar();
        initViews();
        // The first refresh, posted by onResume, requests page -1, and the page the manager
        // reports replaces it.
        currentPage = -1;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(AppManager.aliwwInstance != null) {
			AppManager.aliwwInstance.setDataRefreshListener(null, 3);
		}
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Guards against clicks outside the loaded page, such as stale positions after the list
		// was cleared.
		if(position < 0 || position >= messages.size()) return;
		HashMap data = (HashMap) messages.get(position);
		SysHistoryMessageModel systemMessage = (SysHistoryMessageModel)data.get("Msg");
		NotifyManager.cancelSystemMessageNotify(0L);
        // Handled messages open the detail screen. Others show their dialog, are marked read and
        // flagged handled, and then a refresh and a badge update follow.
        if(systemMessage.isHandled) {
    		UIHelper.showSystemMessageDetail(this, false, systemMessage);
        }else {
			systemMessage.ShowMessageDialog(this);
			if (AppManager.aliwwInstance.mAliwwServiceUtil != null) {
                AppManager.aliwwInstance.mAliwwServiceUtil.markSystemMessageRead(systemMessage.msgId);
                systemMessage.isHandled = true;
				postMessage(SystemMessageHistory.REFRESH_MSG);
				// 更新页签提醒数
                if (AppManager.aliwwInstance != null) {
                    ListTab listTab = (ListTab) getParent();
                    int unreadCount = AppManager.aliwwInstance.mAliwwServiceUtil.getUnreadSystemMessageCount();
                    listTab.setTabBadge(ListTab.TAB_SYSTEM_MESSAGE, unreadCount > 0 ? ContactModel
                            .getUnreadMsgCountStr(unreadCount) : null);
                }
        	}
        }
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		// A non-zero pending notification id is remembered as the selected message, and its
		// notification is cancelled.
		if(NotifyManager.pendingSystemMessageId != 0L) {
			selectedMsgId = NotifyManager.pendingSystemMessageId;
			NotifyManager.cancelSystemMessageNotify(selectedMsgId);
		}
		postMessage(SystemMessageHistory.REFRESH_MSG);
		super.onResume();
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Finishes when the app instance is gone, such as when the activity is restarted after it
		// was cleared.
		if(AppManager.aliwwInstance == null) {
			finish();
			return;
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
	}
}
