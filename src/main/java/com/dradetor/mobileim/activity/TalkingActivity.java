/*
 * Runs a one-to-one chat screen for a single contact, acting as the login, message, offline and
 * status listener of the shared AppManager.aliwwInstance. onCreate reads selfId, contactId and
 * launchMode from the saved state or the intent extras. It then builds the listener objects before
 * the views, because initViews attaches those fields to the widgets. refreshView clears the
 * message list and refills it with recent history plus this contact's queued outgoing messages,
 * then rebuilds the adapter, title, page indicator and unread button. The service's
 * talking-contact manager holds the open conversations, which flings, the right button and the
 * close menu item step through. Registration with the service happens in onStart and again 500 ms
 * after creation; onPause, onStop and onDestroy detach a listener only while it still points at
 * this activity.
 */
package com.dradetor.mobileim.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.listener.LoginStatusListener;
import com.dradetor.mobileim.listener.MessageListener;
import com.dradetor.mobileim.listener.OfflineListener;
import com.dradetor.mobileim.listener.StatusNotifyListener;
import com.dradetor.mobileim.model.Account;
import com.dradetor.mobileim.model.AccountManager;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.model.ContactMessageModel;
import com.dradetor.mobileim.model.ContactModel;
import com.dradetor.mobileim.model.ContactNode;
import com.dradetor.mobileim.model.FastReplyMgr;
import com.dradetor.mobileim.model.GroupModel;
import com.dradetor.mobileim.model.SubscribeMsgModel;
import com.dradetor.mobileim.util.ALiConfig;
import com.dradetor.mobileim.util.AliActivity;
import com.dradetor.mobileim.util.AliLog;
import com.dradetor.mobileim.util.BackgroundMgr;
import com.dradetor.mobileim.util.MessageShowAdapter;
import com.dradetor.mobileim.util.NotifyManager;
import com.dradetor.mobileim.util.SmileyParser;
import com.dradetor.mobileim.util.UIHelper;
import com.dradetor.mobileim.widget.AlertDialog;
import com.dradetor.mobileim.xml.StatusType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class TalkingActivity extends AliActivity implements LoginStatusListener, MessageListener, OfflineListener,StatusNotifyListener{

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_PREDEFINED_MSG = 1111;
    private static final int REQUEST_FAST_REPLY = 2222;
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 1;
    /**
     * Item ids for the options menu built in onPrepareOptionsMenu and dispatched in
     * onMenuItemSelected; MENU_COPY is instead added to the list's context menu.
     */
    private static final int MENU_ADD_FRIEND = 1;
    private static final int MENU_INSERT_SMILE = 2;
    private static final int MENU_PREDEFINED_MSG = 3;
    private static final int MENU_HISTORY = 4;
    private static final int MENU_TALKING_MODEL = 5;
    private static final int MENU_BACK_TO_LIST = 6;
    private static final int MENU_CLOSE_TALKING = 7;
    private static final int MENU_COPY = 8;
    /**
     * Extra key under which the history screen receives the contact id.
     */
    public static final String CONTACT_ID_KEY = "ContactID";
    /**
     * Set in onCreate after any earlier instance has been finished; onBackKey and onDestroy clear
     * it only when it still refers to the same object.
     */
    public static TalkingActivity instance = null;
    /**
     * When set, this screen finishes it in onDestroy.
     */
    public static UserDefinedMsgActivity userDefinedActivity = null;

    /**
     * Its visibility is the state of the smiley panel: onBackKey closes the panel instead of
     * leaving while it is not GONE, and onPause, onStart and onStop hide it.
     */
    RelativeLayout smileLayout;
    private RelativeLayout talkInfoLayout;
    private GridView smileGrid;
    private OnItemClickListener smileItemClickListener;

    private OnClickListener sendClickListener;
	private OnClickListener smileButtonClickListener;
	private OnClickListener leftButtonClickListener;
	private OnClickListener rightButtonClickListener;
	private OnClickListener extraClickListener;
	private OnClickListener titleClickListener;
	private OnClickListener contextClickListener;
	private OnTouchListener editTouchListener;
	private OnTouchListener listTouchListener;
	private OnItemLongClickListener listLongClickListener; 
	GestureDetector gestureDetector;
	private OnGestureListener gestureListener;
	
    /**
     * Replaced by a new adapter on every refreshView call; addMessage and loadPendingMessages
     * notify whichever adapter is current.
     */
    MessageShowAdapter messageAdapter;
    ContactModel contactModel;
    /**
     * Changes when the user moves to another conversation, and every listener callback compares
     * incoming contact ids against it.
     */
    public String contactId;
    private String selfId;
    /**
     * Read from the extras; value 1 ties the screen to login progress (info bar, loginFlag,
     * back-to-list menu item, message flags).
     */
    private int launchMode;

    private StatusType statusType;

	EditText inputEdit; //    输入信息编辑框
    Button sendButton; //    发送按钮

    private ImageButton smileButton; // 表情按钮
    TextView wordCountText; // 允许编辑的字数
    private Button leftButton;//    列表左上角按钮

    private Button rightButton;    
    private TextView infoText; //    登录信息提示文字
    private ImageView titleImage;
    private TextView titleText;
    private ListView historyList; //    显示历史信息列表
    private TextView pageText; //    页数控制文字
    /**
     * Each entry is a HashMap holding the ContactMessageModel under "Msg" and an int under "flag":
     * 1 or 2 for own queued messages, 3 for received and system lines, 4 for offline messages.
     * addMessage keeps it at most 50 long.
     */
    private List messages = new ArrayList();
    /**
     * Position of the last long-pressed row, used by the context menu and the copy action; -1
     * means no row has been pressed.
     */
    int selectedIndex = -1;
    /**
     * Becomes true only after initViews has run in onCreate, so the context menu and copy action
     * do nothing on a screen that finished early.
     */
    private boolean setupDone = false;

    /**
     * 0 slides the list in from the left; any other value slides it in from the right.
     */
    int animationType = 1; //    显示动画效果参数
    /**
     * 1 draws single-line dividers between rows and 2 removes them; refreshView reloads it from
     * the settings manager.
     */
    public int talkingMode = 2; //    信息显示格式(列表式、对话式)

    private final int initialFlag = 1;
    int retryCount = 0;
    /**
     * Reused by buildTalkingIndicator, which clears and refills it on each call.
     */
    private SpannableStringBuilder flagText = null;
    private int loginFlag = 0; //	登录标记, 0:未尝试登陆, >0:已尝试登陆
    public boolean active = false; //	当前是否位于前台
    private int counter = 0; //	一个已无用的变量
    /**
     * Last dialog created by onLoginFailed, showConfirmDialog or onOfflineLogin; onStop treats a
     * non-null value as the signal to clean up the service and close the list tab.
     */
    AlertDialog dialog = null;

    // Shows the smiley panel after the delay, once the soft keyboard has been hidden
    private void showSmilePanelDelayed(long delayMillis) {
    	// A new main-looper handler is made on each call, so the callback always runs on the UI
    	// thread.
    	Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
		        smileLayout.setVisibility(View.VISIBLE);
				// At SDK level DONUT or below the list is re-anchored below the page indicator and above
				// the smiley panel, so the list ends where the panel starts.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT) {
			        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) historyList.getLayoutParams();
			        TextView talkingNumView = (TextView) findViewById(R.id.TextView_talk_page);
			        lp.addRule(RelativeLayout.ABOVE, smileLayout.getId());
			        lp.addRule(RelativeLayout.BELOW, talkingNumView.getId());
			        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			        historyList.setLayoutParams(lp);
				}
				return false;
			}
    		
    	});
    	// The message's what value is not read by the callback; only the delay matters.
    	handler.sendEmptyMessageDelayed(0,delayMillis);
	}
    
    
    /**
     * Supplies the smiley grid: one cell per icon id returned by ALiConfig.getDefaultSmileIconId,
     * in the same order the item click listener indexes.
     */
    class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        Context mContext;
        private int[] normalImages;

        public ImageAdapter(Context context) {
            mContext = context;
            normalImages = ALiConfig.getDefaultSmileIconId();
            // Gallery-style background taken from the SmileyGrid styleable; 0 is used when the
            // attribute is absent, and the TypedArray is recycled once read.
            TypedArray attrs = obtainStyledAttributes(
                    R.styleable.SmileyGrid);
            mGalleryItemBackground = attrs.getResourceId(
                    R.styleable.SmileyGrid_android_galleryItemBackground, 0);
            attrs.recycle();
        }

        public int getCount() {
            return normalImages.length;
        }

        /**
         * Returns the position itself; the click listener maps positions back to icon ids through
         * the same array.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
             // Each cell gets a fresh ImageView sized from the screen width, e.g. a 480-pixel-wide
             // screen gives 80 by 60 pixel cells.
             ImageView iv = new ImageView(mContext);
             iv.setImageResource(normalImages[position]);
             iv.setLayoutParams(new GridView.LayoutParams(AppManager.ScreenWidth/6, AppManager.ScreenWidth/8));
             iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
             iv.setBackgroundResource(mGalleryItemBackground);
             return iv;
        }

    }

    /**
     * Adds one menu item per URL found in the text, in group 1, each with an ACTION_VIEW intent on
     * the URL after addHttpPrefix. No match, or null text, adds nothing.
     */
    public static void addLinkMenuItems(final ContextMenu menu,final String text) { 
	    ArrayList urls = findLinks(text); 
	    if (urls == null)     
	    	return;
		for (int i = 0; i < urls.size(); i++) { 
	        Intent linkIntent = new Intent(); 
	        linkIntent.setData(Uri.parse(addHttpPrefix((String)urls.get(i)))); 
	        linkIntent.setAction(Intent.ACTION_VIEW); 
	        // The menu starts it from the window's context, which is not the activity.
	        linkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // The item title is the prefix followed by the link exactly as matched, without the
	        // added scheme.
	        MenuItem item = menu.add(1, android.view.Menu.NONE, android.view.Menu.NONE, "打开" + ((String)urls.get(i))); 
	        item.setIntent(linkIntent); 
	    } 
    }
    
    /**
     * Falls back in order: no service gives TInvalidUser, then the nickname from the service's
     * user list, then the ContactNode nickname, and TInvalidUser when neither knows the id.
     */
    public static String getDisplayName(String ContactId) {
        String name = null;
        if (AppManager.aliwwInstance == null) {
            name = AppManager.appContext.getString(R.string.TInvalidUser);
        }
        else {
            ContactModel model = AppManager.aliwwInstance.mUsers.getUser(ContactId);
            if (model != null) {
                name = model.getNickName();
            }
            else {
                ContactNode node = ContactNode.getContactNode(ContactId);
                if (node == null) {
                    name = AppManager.appContext.getString(R.string.TInvalidUser);
                }
                else {
                    name = node.getNickName();
                }
            }
        }
        return name;
    }
    public static String addHttpPrefix(String url) { 
    	boolean hasProtocol = false; 
    	String[] protocols = {"http://", "https://"};
        int i, n;
        
        for (i = 0, n = protocols.length; i < n; i++) {
        	if (url.regionMatches(true, 0, protocols[i], 0, protocols[i].length())) {
        		hasProtocol = true;
        		// A case-sensitive mismatch here means only letter case differs, so the scheme is
        		// rewritten in lower case and the rest of the URL kept.
        		if (!url.regionMatches(false, 0, protocols[i], 0, protocols[i].length())) 
	        		url = protocols[i] + url.substring(protocols[i].length());
        		break;
        	}
        }
        if (!hasProtocol) url = protocols[0] + url;
        
    	return url;
    }
    /**
     * Returns null for null input or when URL_PATTERN finds nothing, otherwise every match in text
     * order; callers must handle the null.
     */
    public static ArrayList findLinks(String message) { 
    	ArrayList arrayList = null;
        if (message == null) return null;
        
        Matcher matcher = ALiConfig.URL_PATTERN.matcher(message);
        if (matcher.find()) {
        	arrayList = new ArrayList();
        	do 
        		arrayList.add(matcher.group(0));
        	while (matcher.find());
        }        
    	return arrayList;
    }
    
	/**
	 * Compares the current account's contact and phone number with the open contact; a match shows
	 * a toast and finishes the screen, and the true result tells callers to stop.
	 */
	private boolean checkSelfTalk() { 
		boolean ret = false; 
		if (AppManager.aliwwInstance != null && contactModel != null) { 
			Account account = AppManager.aliwwInstance.getmCurrentAccount(); 
			if (account.contact.equals(contactModel.contact) || (account.phoneNumer != null && contactModel.contact.equals(account.phoneNumer))) {                                 
				NotifyManager.showToast("不能和自己聊天", true); 
				finish();              
				ret = true;            
				}         
			} 
		return ret;     
		}
	
	/**
	 * Registers as message and status listener, resets unread for this contact and refreshs 500 ms
	 * after creation. Nothing happens if the shared instance is gone or the screen is finishing by
	 * then.
	 */
	private void scheduleInit() {
    	// Same registration and refresh steps as onStart, repeated after a delay on the main
    	// thread.
    	Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (AppManager.aliwwInstance != null && !isFinishing()) {
					AppManager.aliwwInstance.resetUnreadForContact(contactId);
					AppManager.aliwwInstance.setMessageListener(TalkingActivity.this);
					AppManager.aliwwInstance.setStatusNotifyListener(TalkingActivity.this);
					active = true;
					refreshView();
				}
				return false;
			}
    	});
        handler.sendEmptyMessageDelayed(0,500L);
    }
    
    /**
     * Only contacts whose groupId is GroupModel.INVALID_GROUP_ID are dropped from the talking list
     * when the screen is destroyed.
     */
    private void removeTemporaryContact() {
		// Called first in onDestroy, before the talking contact id is cleared.
		if (contactModel != null && contactModel.groupId == GroupModel.INVALID_GROUP_ID
				&& AppManager.aliwwInstance != null
				&& AppManager.aliwwInstance.mTalkingContactMgr != null) {
			AppManager.aliwwInstance.mTalkingContactMgr.removeTalkingContact(contactModel.contact);
		}
    }
    
    /**
     * Takes the status icon from the service's model of the contact; without a service, statusType
     * becomes null and the offline icon is shown.
     */
    private void refreshTitle() {
    	if (AppManager.aliwwInstance != null) {
    		statusType = AppManager.aliwwInstance.ParseContactModel(contactId).statusType;
            titleImage.setBackgroundResource(statusType.iconResId);
        }
        else {
        	statusType = null;
            titleImage.setBackgroundResource(StatusType.OFFLINE.iconResId);
        }
        // Name is looked up again so nickname changes appear after each refresh.
        titleText.setText(getDisplayName(contactId));
    }
    
    /**
     * Must run after initListeners, because it attaches the listener fields; the progress bar
     * turned on here is turned off in onLoginSucceeded.
     */
    private void initViews() {
    	setProgressBarVisibility(true);
    	
    	talkInfoLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_TalkInfo);
        // The info bar shows only when launched with mode 1 and status is not LOGIN_OK.
        if (launchMode == 1 && AppManager.aliwwInstance.mLoginStatus != AccountManager.LOGIN_OK) {
        	talkInfoLayout.setVisibility(View.VISIBLE);
        }
        else {
        	talkInfoLayout.setVisibility(View.GONE);
        }
        infoText = (TextView)findViewById(R.id.Talk_info_textview);
        inputEdit = (EditText)findViewById(R.id.EditText_talk);
        sendButton = (Button)findViewById(R.id.Button_talk);
        smileButton = (ImageButton)findViewById(R.id.Button_Smile);
        wordCountText = (TextView)findViewById(R.id.Talk_Word_Count);

        leftButton = (Button)findViewById(R.id.list_title_left_button);
        rightButton = (Button)findViewById(R.id.list_title_right_button);
        rightButton.setBackgroundResource(R.drawable.more);        
        rightButton.setVisibility(View.INVISIBLE);
        
        titleImage = (ImageView)findViewById(R.id.list_title_image);
        titleText = (TextView)findViewById(R.id.list_title_text);
        titleText.setText(getDisplayName(contactId));
        
        historyList = (ListView)findViewById(R.id.Talk_History_ListView);
        historyList.setSelector(R.drawable.transparent);//设置选中后为透明色
        BackgroundMgr.showBackground(historyList);
        // List touches go to gestureDetector, which onCreate builds before calling this method.
        historyList.setOnTouchListener(listTouchListener);
        historyList.setLongClickable(true);
        pageText = (TextView)this.findViewById(R.id.TextView_talk_page);
        // Hidden until refreshTalkingCount finds more than one open conversation.
        pageText.setVisibility(View.GONE);

        
        smileLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_talk_smile);
        smileLayout.setVisibility(View.GONE);
        smileGrid = (GridView)findViewById(R.id.smile_grid);
        smileGrid.setAdapter(new ImageAdapter(this));
        smileGrid.setOnItemClickListener(smileItemClickListener);
         
        // The edit box starts unfocusable; editTouchListener makes it focusable on the first
        // touch.
        this.inputEdit.setFocusable(false);
        this.inputEdit.setFocusableInTouchMode(false);
        this.inputEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				if (contactModel != null) {
					// Input time is kept in server time: elapsed realtime plus the dxServerTime
					// offset.
					contactModel.lastInputTime = SystemClock.elapsedRealtime() + AppManager.dxServerTime;
					// Empty text is stored as null, which restoreEditText and the word counter
					// both treat as no draft.
					contactModel.editBoxMessage = s == null || s.length() == 0 ? null : s.toString();
				}
				if (contactModel == null || contactModel.editBoxMessage == null) {
					TalkingActivity.this.wordCountText.setVisibility(View.INVISIBLE);
					TalkingActivity.this.wordCountText.setText(null);
				}
				else {
					int length = contactModel.editBoxMessage.length();
					// The counter shows length over 200, e.g. a 15-character draft shows "15/200";
					// this method only displays the limit.
					int limitedLength = 200;

					TalkingActivity.this.wordCountText.setVisibility(View.VISIBLE);
					TalkingActivity.this.wordCountText.setText(Integer.toString(length)+"/"+Integer.toString(limitedLength));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
        });
        inputEdit.setOnTouchListener(editTouchListener);
        sendButton.setOnClickListener(sendClickListener);
        smileButton.setOnClickListener(smileButtonClickListener);
        leftButton.setOnClickListener(leftButtonClickListener);
        rightButton.setOnClickListener(rightButtonClickListener);
        titleText.setOnClickListener(titleClickListener);
        titleImage.setOnClickListener(titleClickListener);
        
        // The list's context menu opens on long press, after listLongClickListener has recorded
        // the row.
        registerForContextMenu(historyList);
        
        historyList.setOnItemLongClickListener(listLongClickListener);
    }
    
    /**
     * The draft is re-parsed so smiley codes show as images again, then UIHelper adjusts the
     * cursor.
     */
    private void restoreEditText() {
        if (contactModel == null || contactModel.editBoxMessage == null) {
            inputEdit.setText(null);
        }
        else {
            SpannableStringBuilder info = new SpannableStringBuilder();
            info.append(SmileyParser.getInstance().addSmileySpans(contactModel.editBoxMessage));
            inputEdit.setText(info);
            UIHelper.adjustSelection(inputEdit.getEditableText());
        }
    }
    
    /**
     * Draws one marker per open conversation, the current one as '#', e.g. 4 conversations with
     * current index 1 give "* # * *". Each '*' becomes a history-flag image and the '#' the
     * current-flag image; spaces stay as text.
     */
    private SpannableStringBuilder buildTalkingIndicator() {
    	int allTalkingCount = AppManager.aliwwInstance.mTalkingContactMgr.getTalkingCount();
    	int currTalkingIndex = AppManager.aliwwInstance.mTalkingContactMgr.getTalkingIndex(contactId);
    	String str = "";
		for (int i = 0 ; i < currTalkingIndex ; i++)
			str = str + "* ";
    	str = str + "#";
    	
		for (int i = currTalkingIndex+1 ; i < allTalkingCount ; i++)
			str = str + " *";

		// clear removes the old spans along with the text, so only the spans set below remain.
		if (flagText == null) {
			flagText = new SpannableStringBuilder(str);
        }
        else {
        	flagText.clear();
        	flagText.append(str);
        }
		
		for (int i = 0; i < str.length(); i++) {
			char marker = str.charAt(i);
			if (marker == '*')
				flagText.setSpan(new ImageSpan(this,R.drawable.talking_history_flag),i,i+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			else if (marker == '#')
				flagText.setSpan(new ImageSpan(this,R.drawable.talking_flag),i,i+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return flagText;
    }
    
    /**
     * Clears the list and, only when status is LOGIN_OK, reloads up to 50 recent messages. It then
     * appends this contact's queued outgoing messages from both pending maps. Entries get flag 1
     * while loginFlag is 0 and flag 2 afterwards.
     */
    private void loadPendingMessages() {
    	// The list is cleared first, so repeated calls do not duplicate entries.
    	if (messages != null)
    		messages.clear();
    	// History is loaded only while logged in; 50 matches the cap in addMessage.
    	if (AppManager.aliwwInstance.mLoginStatus == AccountManager.LOGIN_OK) {
	        List recentMessages = AppManager.aliwwInstance.mContactMessageMgr.getRecentMessage(contactId, 0, 50);
	        if (recentMessages != null && recentMessages.size() > 0) {
	        	for (Iterator iterator = recentMessages.iterator(); iterator.hasNext();) {
					HashMap message = (HashMap) iterator.next();
					messages.add(message);
				}
	        }
    	}

    	// The map's monitor is held while this contact's queue is iterated.
    	synchronized(AppManager.aliwwInstance.shouldSendMsgAfterLoginScuess) {
    		LinkedList msgs = (LinkedList) AppManager.aliwwInstance.shouldSendMsgAfterLoginScuess.get(contactId);
    		if(msgs != null && msgs.size() > 0) {
    			for (Iterator iterator = msgs.iterator(); iterator.hasNext();) {
    				ContactMessageModel msg = (ContactMessageModel) iterator.next();
    				if(0 == loginFlag) {
    					addMessage(msg,msg.type,1); //这里加入自己发送但未收到的消息
    				}
    				else {
    					addMessage(msg,msg.type,2); //这里加入自己发送但未收到的消息
    				}
    			}
    		}
		}
    	
    	// Same step for the queue of messages to strangers, with the same flag rule.
    	synchronized(AppManager.aliwwInstance.unSendStrangerMsgs) {
    		LinkedList msgs = (LinkedList) AppManager.aliwwInstance.unSendStrangerMsgs.get(contactId);
    		if(msgs != null && msgs.size() > 0) {
    			for (Iterator iterator = msgs.iterator(); iterator.hasNext();) {
    				ContactMessageModel msg = (ContactMessageModel) iterator.next();
					if(0 == loginFlag) { 
						addMessage(msg,msg.type,1); //这里加入自己发送但未收到的消息
					}else {
						addMessage(msg,msg.type,2); //这里加入自己发送但未收到的消息
					}
				}
    		}
		}
        // The current adapter is notified; refreshView replaces it anyway right after.
        if (messageAdapter != null)
            messageAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the adapter on every call, so it always wraps the current messages list. The send
     * button is disabled only when there are messages and status is not LOGIN_OK.
     */
    final void refreshView() {
        // Messages are loaded before the adapter is built, so the new adapter wraps the filled
        // list.
        loadPendingMessages();
        if (messages == null) {
            messages = new ArrayList();
        }
        else if (messages.size() >=1 && AppManager.aliwwInstance.mLoginStatus != AccountManager.LOGIN_OK) {
        	sendButton.setEnabled(false);
        }
        else {
        	sendButton.setEnabled(true);
        }
        
        // Read from settings on each refresh, so a mode chosen in the menu survives screen
        // changes.
        talkingMode = AppManager.aliwwInstance.mSettingMgr.getTalkingMode();
        messageAdapter = null;
        messageAdapter = new MessageShowAdapter(this, messages, this, selfId, talkingMode); 

		if (talkingMode == 1) {
			historyList.setDivider(getResources().getDrawable(R.drawable.singleline));
		}
		else {
			historyList.setDividerHeight(0);
		}
		historyList.setAdapter(messageAdapter);
            
        // The animation is only attached here; it plays when the list next draws.
        Animation anim = animationType == 0 ? 
        AnimationUtils.loadAnimation(this,R.anim.in_from_left) :
        AnimationUtils.loadAnimation(this,R.anim.in_from_right);
        historyList.setAnimation(anim);

        infoText.setText(ContactNode.getShowText(selfId));
        
        restoreEditText();
        // Page indicator, title and unread button are refreshed after the list, since they read
        // the talking manager and the service status.
        refreshTalkingCount();
        refreshTitle();
        refreshUnreadButton();
    }

    /**
     * The right button, which moves to the next conversation, is visible only while some open
     * conversation has unread messages.
     */
    private void refreshUnreadButton() {
    	int unreadContactCount = AppManager.aliwwInstance.mTalkingContactMgr.getUnreadTalkingContacts();
    	if (unreadContactCount > 0) {
    		rightButton.setVisibility(View.VISIBLE);
    	}
    	else {
    		rightButton.setVisibility(View.INVISIBLE);
    	}
	}
    
	/**
	 * The page indicator appears only with two or more open conversations.
	 */
	private void refreshTalkingCount() {
    	if (AppManager.aliwwInstance.mTalkingContactMgr.getTalkingCount() > 1) {
    		pageText.setText(buildTalkingIndicator());
    		pageText.setVisibility(View.VISIBLE);
    	}
    	else {
    		pageText.setVisibility(View.GONE);
    	}
    }
    
	/**
	 * Each listener is created only while its field is null, so calling this again keeps the
	 * existing objects.
	 */
	private void initListeners() {
    	if(contextClickListener == null) {
    		contextClickListener = new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				TalkingActivity.this.openContextMenu(historyList);
    			}
    		};
    	}
    	// When status is not LOGIN_OK, nothing is sent and the list screen is shown with update_flag 2.
    	if(sendClickListener == null) {
    		sendClickListener = new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if (AppManager.aliwwInstance.mLoginStatus != AccountManager.LOGIN_OK) {
    					Intent intent = new Intent();
    					intent.putExtra("update_flag", 2);
    					UIHelper.backToListWithIntent(TalkingActivity.this,true,intent);
    					return;
    				}
    				// Text is trimmed, so whitespace-only input sends nothing.
    				String message = inputEdit.getText().toString().trim();
    				if (message != null && !message.equals("")) {
	                    String encodedMessage = SmileyParser.getInstance().encodeSmileys(message);
	                    // A null encoding result shows the send error and leaves the input box
	                    // untouched.
	                    if (encodedMessage == null) {
	                        NotifyManager.showMessage(getString(R.string.TMessageSendError));
	                    }
	                    else {
	                        // The trimmed raw input goes into lastInfo.unsendedMessage and the
	                        // draft is cleared before the contact model is handed to AddMessage.
	                        if (contactModel.lastInfo == null) contactModel.lastInfo = new ContactMessageModel();
	                        contactModel.lastInfo.unsendedMessage = inputEdit.getText().toString().trim();
	                        contactModel.editBoxMessage = null;
	                        if (AppManager.aliwwInstance != null) {
	                    		// Message timestamp is taken in server time, like lastInputTime.
	                    		contactModel.lastInfo.ts = SystemClock.elapsedRealtime() + AppManager.dxServerTime;
	                            AppManager.aliwwInstance.AddMessage(contactModel, 
	                            		TalkingActivity.this, true);
	                            // With editBoxMessage now null, restoreEditText empties the input
	                            // box.
	                            restoreEditText();
	                            refreshTalkingCount();
	                        }
	                    }
                    }
                }
            };
        }
    
		if(smileButtonClickListener == null) {
			smileButtonClickListener = new OnClickListener() {
				@Override
				public void onClick(View v){
					toggleSmilePanel();
				}
			};
		}
		if(leftButtonClickListener == null) {
			leftButtonClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
		    		// The top-left button behaves like the back key, so an open smiley panel is
		    		// closed first.
		    		TalkingActivity.this.onBackKey();
				}
			};
		}
        if (rightButtonClickListener == null) {
        	rightButtonClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					switchToNextTalking();
				}
        	};
		}
		if (titleClickListener == null) {
			titleClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the title or status icon goes back to the list with point-send
					// extras.
					openPointSend();
				}
			};
		}
		if(extraClickListener ==null){
			extraClickListener = new View.OnClickListener() {
				public void onClick(View v) {
		    		TalkingActivity.this.openOptionsMenu();
			    }
			};
		}
		if(listLongClickListener == null) {
			listLongClickListener = new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				        // The position is kept for the copy and link items; returning false lets
				        // the long press go on to open the context menu.
				        selectedIndex = position;
				        (findViewById(R.id.RelativeLayout_TalkInfo)).requestFocus();
				        return false;
				}
			};
		}
		if (editTouchListener == null) {
			editTouchListener = new OnTouchListener()  {
    		@Override
            public boolean onTouch(View view, MotionEvent event) {
                // Indices into getCompoundDrawables, which returns left, top, right and bottom
                // drawables in that order.
                final int DRAWABLE_LEFT = 0;
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // the edit box starts unfocusable, so touching it enables input
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                    if (view != null && view instanceof TextView){
                        TextView textView = (TextView)view;
                        Drawable[] drawables = textView.getCompoundDrawables();
                        if (drawables != null) {
                            Drawable drawable;
                            drawable = drawables[DRAWABLE_RIGHT];
                            if (drawable != null) {
                                // A tap inside the right drawable toggles the smiley panel, e.g.
                                // width 400, right padding 10 and a 32-pixel drawable mean any x
                                // above 358.
                                if (event.getX() > (textView.getWidth() - textView.getPaddingRight() - drawable.getIntrinsicWidth()))
                                    TalkingActivity.this.toggleSmilePanel();
                            }
                            else {
                                // The left drawable is tested only when there is no right
                                // drawable; a tap within its width toggles the soft keyboard.
                                drawable = drawables[DRAWABLE_LEFT];
                                if (drawable != null) {
                                    if (event.getX() < drawable.getIntrinsicWidth()) {
                                        InputMethodManager imm = 
                                            (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                    }
                                }
                            }
                        }
                    }
                }
                // Returning false lets the EditText still process the touch, such as placing the
                // cursor.
                return false;
            }
        }; }
        if (listTouchListener == null) {
			listTouchListener = new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The detector's result decides whether the list consumes the touch.
					return gestureDetector.onTouchEvent(event);
				}
        	};
		}
		if (gestureListener == null) {
			gestureListener = new OnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}
				
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// Positive delta means the finger moved left; 80 pixels is the threshold, e.g.
					// from x 300 to x 200 gives 100 and moves to the next conversation.
					float deltaX = e1.getX() - e2.getX();
		            if(deltaX>80) {
		                /* from Right-to-left */
		                Animation anim= AnimationUtils.loadAnimation(TalkingActivity.this,R.anim.out_to_left);
		                historyList.setAnimation(anim);
		                
		                switchToNextTalking();
		            }
		            else if(deltaX<-80) {
		                /* from left-to-right */
		                Animation anim= AnimationUtils.loadAnimation(TalkingActivity.this,R.anim.out_to_right);
		                historyList.setAnimation(anim);

		                // Returns early, after the animation is set, when the service is gone.
		                if (AppManager.aliwwInstance == null )return true;
		                if (AppManager.aliwwInstance.mTalkingContactMgr.getTalkingCount() > 1) {
			                int currTalking = AppManager.aliwwInstance.mTalkingContactMgr.getTalkingIndex(contactModel.contact);
			                // Swiping right on the first conversation opens FastReplyActivity; an
			                // OK result switches to the next conversation in onActivityResult.
			                if (currTalking == 0) {
			                	Intent intent = new Intent(TalkingActivity.this,FastReplyActivity.class);
			                	startActivityForResult(intent , REQUEST_FAST_REPLY);
			                }
			                else {
				                // Unlike switchToNextTalking, this path keeps the previous contact
				                // in the talking list and does not store its draft.
				                contactModel = AppManager.aliwwInstance.mTalkingContactMgr.getPrevTalkingContact(contactModel.contact);
								contactId = contactModel.contact;
				        		AppManager.aliwwInstance.mTalkingContactMgr.setTalkingContactId(contactId);
				                refreshView();
			                }
		                }
		            }
					// Every fling returns false, so the list also sees the events.
					return false;
				}
		
				@Override
				public void onLongPress(MotionEvent e) {
				}
		
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					return false;
				}
		
				@Override
				public void onShowPress(MotionEvent e) {
				}
		
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}
				
			};
		}
		if (smileItemClickListener == null) {
			smileItemClickListener = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// The smiley text replaces the current selection; a negative selection,
					// meaning no cursor, is treated as position 0.
					Editable editable = inputEdit.getEditableText();
					int start = inputEdit.getSelectionStart();
					int end = inputEdit.getSelectionEnd();
					// Portrait and landscape orientation choose different smiley text types from
					// the parser.
					int type = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 
							SmileyParser.TYPE_PORTRAIT : SmileyParser.TYPE_LANDSCAPE; 
					editable.replace(start < 0 ? 0 : start, end < 0 ? 0 : end,
							SmileyParser.getInstance().getSmileyText((ALiConfig.getDefaultSmileIconId()[position]), type));
					UIHelper.adjustSelection(editable);
	                UIHelper.adjustSelection(TalkingActivity.this.inputEdit.getEditableText());
				}
			};
		}
    }
    
    
    /**
     * Stores the draft, makes the next conversation current, removes the one just left and
     * refreshes; with one or no conversation it removes the current contact and finishes. Used by
     * the right button, left flings, the close menu item and a fast-reply result.
     */
    private void switchToNextTalking() {
        if (AppManager.aliwwInstance != null && AppManager.aliwwInstance.mTalkingContactMgr != null) {
	    	if (AppManager.aliwwInstance.mTalkingContactMgr.getTalkingCount() > 1) {
	    		if (inputEdit != null) {
	    			String message = inputEdit.getText().toString();
	    			if (contactModel != null)
	    				contactModel.editBoxMessage = message;
	    		}
	    		
	    		ContactModel preContactModel = contactModel;
	    		// The next contact is fetched while the previous one is still listed; only then is
	    		// the previous one removed.
	    		contactModel = AppManager.aliwwInstance.mTalkingContactMgr.getNextTalkingContact();                
	            contactId = contactModel.contact;
	    		AppManager.aliwwInstance.mTalkingContactMgr.setTalkingContactId(contactId);
	    		AppManager.aliwwInstance.mTalkingContactMgr.removeTalkingContact(preContactModel.contact);
	            refreshView();
	    	}
	    	else {
	    		AppManager.aliwwInstance.mTalkingContactMgr.removeTalkingContact(contactModel.contact);
	    		finish();
	    	}
        }
    }
    
    /**
     * Returns to the list with point_send set; the from and to ids are added only when known.
     */
    final void openPointSend() {
        Intent intent = new Intent();
        intent.putExtra("point_send", true);
        if (selfId != null)intent.putExtra("point_send_from", selfId);
        if (contactId != null)intent.putExtra("point_send_to", contactId);
        UIHelper.backToListWithIntent(this,true,intent);
    }
    
    @Override
   	public void onStatusCountChanged(int count) {
	}	

	/**
	 * Only the message and flag are stored in the row map. At 50 rows the oldest is dropped first,
	 * e.g. 50 loaded history rows plus one queued message still leave 50.
	 */
	protected void addMessage(ContactMessageModel message,int messageType,int msgFlag) {
		HashMap map = new HashMap();
		map.put("Msg",message);
		map.put("flag",msgFlag);
        if (messages.size() >= 50)messages.remove(0);

        messages.add(map);
        if (messageAdapter != null)messageAdapter.notifyDataSetChanged();
	}
	
    @Override
    public void onMessageReceived(ContactModel contact,ContactMessageModel message) {
        // Messages from other contacts are not listed here but still update the page indicator and
        // unread button.
        if (contact.contact.equals(contactId)) {
            // Offline messages get flag 4 and all others flag 3, which the adapter receives
            // through the row map.
            if (message.type == com.aliyun.mobile.imservice.Message.TYPE_OFFLINE) {
            	addMessage(message,message.type,4);
            }
            else {
                addMessage(message,message.type,3);
            }
        }
        refreshTalkingCount();
        refreshUnreadButton();
    }
    
    @Override
    public void onMessageReceivedWithFlag(ContactModel contact,ContactMessageModel message,boolean sent) {
    	if (AppManager.aliwwInstance == null || !contact.contact.equals(contactId)) return;

    	// Under launchMode 1, flag 2 is used when sent is true or status is LOGIN_OFFLINE;
    	// otherwise flag 1. Other launch modes always use flag 2.
    	if (launchMode == 1) {
    		if (sent || AppManager.aliwwInstance.mLoginStatus == AccountManager.LOGIN_OFFLINE) {
    			addMessage(message,message.type,2);
    		}
    		else {
    			addMessage(message,message.type,1);
    		}
    	}
    	else {
    		addMessage(message,message.type,2);
    	}
    }
    
	@Override
	public void onSubscribeMessage(SubscribeMsgModel message) {
	}
	
	@Override
	public void onStatusTypeChanged(StatusType myType, StatusType preType) {
	}    

	@Override
	public void onMessageSent(String contact) {
		 refreshTalkingCount();
	}

	@Override
	public void onContactStatusChanged(String contact, int status) {
	}

	@Override
	public void onContactStatusTypeChanged(String contact, StatusType currType, StatusType preType) {
        // Ignores other contacts and events where the status did not change.
        if (!contact.equals(contactId) || currType == preType) return;
        refreshTitle();
        // When the previous status code is 0, a system line with the current server time and the
        // contact's name is appended as type -2 with flag 3.
        if (preType.statusCode == 0) {
        	long ts = SystemClock.elapsedRealtime() + AppManager.dxServerTime;
            String message = getString(R.string.FSystemMsg) + ":    " + UIHelper.formatTime(ts) + "\n" +
                "        " + getDisplayName(contactId) + getString(R.string.SOfflineMessageContext);
            ContactMessageModel contactMessageModel = new ContactMessageModel(null,0L,message,0L,-2);
            addMessage(contactMessageModel,-2,3);
        }		
	}

	@Override
	public void onContactStatusWithTextChanged(String contact,String contactInfo, int status) {
	}

	@Override
	public void onContactStatusTextChanged(String contact, String status,String preStatus) {
	}

    @Override
    public void onNotifyStateChanged(boolean status,int errorCode) {
        /* do nothing */
    }

	@Override
    public boolean onBackKey() {
        // With the smiley panel closed, back marks the screen inactive, clears the static instance
        // and defers to the base class; otherwise it only closes the panel and consumes the key.
        if (smileLayout.getVisibility() == View.GONE) {
            active = false;

            if (TalkingActivity.instance == this) {
                TalkingActivity.instance = null;
            }
            
            return super.onBackKey();
        }

        smileLayout.setVisibility(View.GONE);
        return true;
    }
    
    @Override
    public void onUnreadCountChanged(String contactId, int unreadCount) {
    	// loadPendingMessages runs before loginFlag becomes 1, so this reload still tags queued
    	// messages using the previous flag value.
    	if (launchMode == 1 && unreadCount == 0) {
    		loadPendingMessages();
    		loginFlag = 1;
    	}
	}
    
    @Override
    public void onLoginFailed(String message,int retryCount) {
        // Any exception while building or showing the dialog is caught; a status-bar notification
        // shows the message instead and the error is logged.
        try {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(message);
	        // Confirming returns to the list with update_flag 2.
	        builder.setPositiveButton(R.string.CYes, new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	        		Intent intent = new Intent();
	        		intent.putExtra("update_flag", 2);
	        		UIHelper.backToListWithIntent(TalkingActivity.this,true,intent);
	        	}
	        });
	        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					dialog.dismiss();
				}
	        });
	        // Kept in the dialog field, which onStop checks.
	        dialog = builder.create();
	        dialog.show();
        }
        catch (Exception ex) {
            NotifyManager.showNotification(R.drawable.ww_offline,AppManager.appContext.getString(R.string.strAliwwTitle)+ContactNode.getShowText(selfId),message,false,selfId);
            if (ex != null)AliLog.log("onLoginError",ex.getMessage());
        }
    }
    
    /**
     * Returns true once the dialog is shown and false if building or showing it throws, when a
     * status-bar notification tells the same instead. Its positive button finishes the screen.
     */
    public boolean showConfirmDialog(int msgId) {
        try {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(msgId)
	        .setCancelable(true).setPositiveButton(R.string.CYes, new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	        		finish();
	        	}
	        });
	        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					dialog.dismiss();
				}
	        });
	        dialog = builder.create();
	        dialog.show();
	        return true;
        }
        catch (Exception ex) {
            NotifyManager.showNotification(R.drawable.ww_offline,AppManager.appContext.getString(R.string.strAliwwTitle)+ContactNode.getShowText(selfId),getString(msgId),false,selfId);
        }
        return false;
    }

    @Override
    public void onContactOnline(String contactId,int reason) {
    }
    
    @Override
    public void onKickedOffline() {
    	// Detaches this screen as offline listener, then asks for confirmation; confirming
    	// finishes the screen.
    	AppManager.aliwwInstance.setOfflineListener(null);
    	showConfirmDialog(R.string.SForceDisconnect);
    }
    
    @Override
    public void onContactOffline(String contactId, int reason) {
    }
    
    @Override
    public void onLoginSucceeded(String message,int reason) {
    	// When the user is talking to themselves, checkSelfTalk has already finished the screen
    	// and nothing else runs.
    	if (!checkSelfTalk()) {
			refreshTitle();
			refreshUnreadButton();
			sendButton.setEnabled(true);
			retryCount = 0;
			// Reload happens before loginFlag is set, e.g. with loginFlag 0 the queued messages
			// are still tagged with flag 1.
			if (launchMode == 1) {
				loadPendingMessages();
				loginFlag = 1;
			}
			talkInfoLayout.setVisibility(View.GONE);
			setProgressBarVisibility(false);
		}
	}

    @Override
    public void onNetworkLost() {
    	// Same sequence as onKickedOffline, with the network error text.
    	AppManager.aliwwInstance.setOfflineListener(null);
    	showConfirmDialog(R.string.SNetworkError);
    }

    @Override
    public void onLoginStatusChanged(String status,int lastStatus) {
        // A previous status of LOGIN_OK sends the user back to the list with update_flag 2.
        if (lastStatus == AccountManager.LOGIN_OK) {
        	Intent intent = new Intent();
        	intent.putExtra("update_flag", 2);
        	UIHelper.backToListWithIntent(this,true,intent);
        }
    }
    
    /**
     * Opening hides the soft keyboard first and shows the panel 100 ms later; closing hides the
     * panel at once.
     */
    protected void toggleSmilePanel(){
    	int state = smileLayout.getVisibility();
    	InputMethodManager im =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (state == View.GONE) {
            im.hideSoftInputFromWindow(inputEdit.getWindowToken(),0);
            showSmilePanelDelayed(100L);
        }
        else {
            smileLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onReconnecting() {
    }
    
    @Override
    public void onOfflineLogin() {
    	// Confirming detaches the offline listener and finishes the screen.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(R.string.IMService_Failed_Notify_Text).setCancelable(true)
    	.setPositiveButton(R.string.CYes, new DialogInterface.OnClickListener()  {
    	    public void onClick(DialogInterface dialog, int which) {
    	    	AppManager.aliwwInstance.setOfflineListener(null);
    	    	finish();
    	    }
    	});
    	builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
    		public void onDismiss(DialogInterface dialog) {
    			dialog.dismiss();
    		}
        });
    	dialog = builder.create();
    	dialog.show();
    }

    /**
     * REQUEST_PREDEFINED_MSG is the request code used when opening UserDefinedMsgActivity. Its
     * "fast_reply_msg" text replaces the current selection.
     */
    @Override 
    protected void onActivityResult(int requestCode,int resultCode,Intent data)  {
        super.onActivityResult(requestCode,resultCode,data); 
        switch (requestCode) {
            case REQUEST_PREDEFINED_MSG:
                // A cancelled picker returns no data, so the input is left as is.
                if (data == null)return;
                
                String text = data.getStringExtra(FastReplyMgr.FAST_REPLY_MSG);
            
                int selStart = inputEdit.getSelectionStart();
                int selEnd = inputEdit.getSelectionEnd();
                // The Editable returned by replace becomes the stored draft; the text watcher also
                // fires from this edit.
                contactModel.editBoxMessage = inputEdit.getText().replace(selStart,selEnd,text).toString();
                // The cursor goes after the inserted text, capped at 200, e.g. a start of 190 plus
                // 20 characters gives 210, which becomes 200.
                int newPos = selStart + text.length();
                if (newPos > 200)
                    newPos = 200;
                Selection.setSelection(inputEdit.getEditableText(),newPos);
                break;
            case REQUEST_FAST_REPLY:
            	// Only an OK result from FastReplyActivity moves on; any other result leaves the
            	// current conversation.
            	if (resultCode == RESULT_OK)
            		switchToNextTalking();
            	break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // Any earlier instance is finished, and this one replaces it.
        if (instance != null) 
        	instance.finish();
        instance = this;

		// Without a service the screen finishes at once, so later code can use
		// AppManager.aliwwInstance.
		if(AppManager.aliwwInstance == null){
			finish();
			return;
		}
		
		// Build.VERSION.SDK is a string, so it is parsed here. Platforms below DONUT get the talking15
		// layout.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.DONUT) 
			setContentView(R.layout.talking15);
		else 
			setContentView(R.layout.talking);
		
		Bundle extras;
        // Saved state, written by onSaveInstanceState with the same keys, wins over the intent;
        // animation_type is not saved, so after recreation getInt yields 0 and the list slides in
        // from the left.
        extras = savedInstanceState!=null?savedInstanceState:
        	getIntent().getExtras(); 

        selfId = extras.getString("selfId");
        contactId = extras.getString("contactId");

        launchMode = extras.getInt("launchMode");
        // For launchMode 1, LOGIN_LOGGING attaches the login and offline listeners, LOGIN_OFFLINE ends
        // the screen at once, and LOGIN_OK sets loginFlag to 2. In every case selfId is replaced by
        // the current account's contact.
        if (launchMode == 1) {
	        if (AppManager.aliwwInstance.mLoginStatus == AccountManager.LOGIN_LOGGING) { 
	            AppManager.aliwwInstance.setLoginStatusListener(this);
	            if (AppManager.aliwwInstance.getOfflineListener() == null) {
	            	AppManager.aliwwInstance.setOfflineListener(this);
	            }
	        }
	        else if (AppManager.aliwwInstance.mLoginStatus == AccountManager.LOGIN_OFFLINE) {
	            finish();
		    return;
	        }
	        else if (AppManager.aliwwInstance.mLoginStatus == AccountManager.LOGIN_OK) {
	        	loginFlag = 2; //表示进入talking的时候能登录的状态
	        }
            selfId = AppManager.aliwwInstance.getmCurrentAccount().contact;
        }
        // A blacklisted contact shows an error and finishes; otherwise the self-talk check runs
        // next.
        contactModel = AppManager.aliwwInstance.ParseContactModel(contactId);
        if (contactModel.isBlack) {
            NotifyManager.showMessage(getString(R.string.TErrorForTalkWithBlack));
            finish();
        }
		else if (!checkSelfTalk()) {
	        animationType = extras.getInt("animation_type");

	        // Order matters: listeners first, then the gesture detector that listTouchListener
	        // uses, then the views that attach them.
	        initListeners();
	        if (gestureDetector == null)
	        	gestureDetector = new GestureDetector(gestureListener);			
			
			initViews();
	        setupDone = true;
	        // Makes this contact the current one and adds it to the open conversations used by the
	        // page indicator and switching.
	        AppManager.aliwwInstance.mTalkingContactMgr.setTalkingContactId(contactId);
	        AppManager.aliwwInstance.mTalkingContactMgr.addTalkingContact(AppManager.aliwwInstance.ParseContactModel(contactId));
	        scheduleInit();
		}
    }
    
    @Override    
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {    
    	// Before setup nothing is added; afterwards Copy is always offered, plus link items for
    	// the selected message.
    	if (setupDone) {
	    	super.onCreateContextMenu(menu, v, menuInfo);
	    	menu.setHeaderTitle(R.string.TSelectMsgOP);
	    	menu.add(Menu.NONE, MENU_COPY, Menu.NONE, R.string.TCopyMsgOP);
	        // The index is bounds-checked because the list may have been reloaded since the long
	        // press.
	        if (selectedIndex >= 0 && selectedIndex < messages.size()) {
	        	ContactMessageModel message = (ContactMessageModel)((Map)messages.get(selectedIndex)).get("Msg");
	    		addLinkMenuItems(menu, message.body); 
	        }
    	}
    }
    

    @Override
    protected void onDestroy() {
    	// Cleanup order: the temporary contact is dropped, the predefined-message screen closed,
    	// the static instance and listeners released, and the talking contact id cleared.
    	removeTemporaryContact();
    	if (userDefinedActivity != null) userDefinedActivity.finish();
    	if (TalkingActivity.instance == this) TalkingActivity.instance = null;
        if (AppManager.aliwwInstance != null) {
            if (AppManager.aliwwInstance.getLoginStatusListener() == this) {
                AppManager.aliwwInstance.setLoginStatusListener(null);
            }

            if (AppManager.aliwwInstance.getMessageListener() == this)
                AppManager.aliwwInstance.setMessageListener(null);
            if (AppManager.aliwwInstance.getStatusNotifyListener() == this)
                AppManager.aliwwInstance.setStatusNotifyListener(null);

            AppManager.aliwwInstance.mTalkingContactMgr.clearTalkingContactId(contactId);
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
	        case MENU_COPY:
	        {
                // Before setup the item counts as handled; with no row selected or no clipboard it
                // reports not handled.
                if (!setupDone)return true;
	        	if (selectedIndex == -1)return false;
	        	ContactMessageModel message = (ContactMessageModel)((Map)messages.get(selectedIndex)).get("Msg");
	        	if (message == null)return false;
	        	ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
	        	if (clip == null)return false;
	        	clip.setText(message.body);
	        	break;
	        }
	        case MENU_INSERT_SMILE:
                this.toggleSmilePanel();
                break;
	        case MENU_ADD_FRIEND:
                if (AppManager.aliwwInstance == null)break;
                AppManager.aliwwInstance.mAliwwServiceUtil.addFriend(contactId);
                break;
            case MENU_HISTORY:
            {
                Intent intent = new Intent();
	        	intent.putExtra(CONTACT_ID_KEY, contactId);
	        	intent.setClass(this, TalkMessageHistoryActivity.class);
	        	this.startActivity(intent);
            	break;
            }
            case MENU_PREDEFINED_MSG:
            {
                Intent intent = new Intent();
                intent.setClass(this,UserDefinedMsgActivity.class);
                startActivityForResult(intent,REQUEST_PREDEFINED_MSG);
                break;
            }
	        case MENU_TALKING_MODEL:
	            // Flips between modes 1 and 2 and relabels the item to offer the other mode; the
	            // choice is saved and refreshView rebuilds the adapter with it.
	            if (talkingMode == 2) {
	                this.talkingMode = 1;
	                item.setTitle(R.string.TTalkingModel2);
	            }
	            else {
	                this.talkingMode = 2;
	                item.setTitle(R.string.TTalkingModel1);
	            }

                if (AppManager.aliwwInstance != null) {
                    AppManager.aliwwInstance.mSettingMgr.setTalkingMode(talkingMode);
                    refreshView();
                }
	            break;
	        case MENU_CLOSE_TALKING:
	        	switchToNextTalking();
	        	break;
	        case MENU_BACK_TO_LIST:
                UIHelper.backToList(this,true);
	            break;
	        // Unknown items go to the base class; every handled case falls through to return true.
	        default:
	            return super.onMenuItemSelected(featureId, item);
	    }
	    return true;
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	AliLog.log("TalkingActivity", "onPause");
        if (AppManager.aliwwInstance != null) {
            // onResume attaches this screen as login listener again.
            if (AppManager.aliwwInstance.getLoginStatusListener() == this) 
            	AppManager.aliwwInstance.setLoginStatusListener(null);
        }
    	smileLayout.setVisibility(View.GONE);
    }
    

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (AppManager.aliwwInstance == null)
            return super.onPrepareOptionsMenu(menu);

        // Items are built anew on each opening, so group 0 is cleared first. History and
        // predefined messages need status LOGIN_OK.
        menu.removeGroup(0);
        // Add Friend is offered only when the contact's group is not a friend group.
        if (!GroupModel.isFriendGroup(AppManager.aliwwInstance.ParseContactModel(contactId).groupId))
        	UIHelper.addMenuItem(menu,MENU_ADD_FRIEND, R.string.TAddFriend, R.drawable.list_add_user, this);
        UIHelper.addMenuItem(menu,MENU_INSERT_SMILE, R.string.TInsertSmile, R.drawable.other_insert_smile, this);
        if (AppManager.aliwwInstance.mLoginStatus == AccountManager.LOGIN_OK) {
    	    UIHelper.addMenuItem(menu,MENU_PREDEFINED_MSG, R.string.TPreDefinedMsg,R.drawable.other_quick_reply, this);
            UIHelper.addMenuItem(menu,MENU_HISTORY, R.string.SMessageSimpleTitle, R.drawable.other_history_msg, this);
        }
        
        if (talkingMode == 2)
            UIHelper.addMenuItem(menu,MENU_TALKING_MODEL, R.string.TTalkingModel1, R.drawable.other_change_style, this);
        else
            UIHelper.addMenuItem(menu,MENU_TALKING_MODEL, R.string.TTalkingModel2,R.drawable.other_change_style, this);

        // Back to List appears only for launchMode 1 while logged in.
        if (launchMode == 1 && AppManager.aliwwInstance.mLoginStatus == AccountManager.LOGIN_OK) {
        	UIHelper.addMenuItem(menu,MENU_BACK_TO_LIST, R.string.TBackToList, R.drawable.login_menu_back, this);
        }
        
        UIHelper.addMenuItem(menu,MENU_CLOSE_TALKING, R.string.LCloseTalking, R.drawable.other_delete, this);
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        AliLog.log("TalkingActivity", "onResume");
        if (AppManager.aliwwInstance != null) {
            // Attached on every resume; onPause and onStop detach it only while it is still this
            // screen.
            AppManager.aliwwInstance.setLoginStatusListener(this);
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same three keys onCreate reads from the saved Bundle.
        outState.putInt("launchMode",launchMode);
        outState.putString("contactId",contactId);
        outState.putString("selfId",selfId);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Each start hides the panel, then either finishes without a service or registers, clears
        // unread for the contact and refreshes.
        smileLayout.setVisibility(View.GONE);
        if (AppManager.aliwwInstance == null) {
        	finish();
        }
        else if (AppManager.aliwwInstance != null) {
        	AppManager.aliwwInstance.resetUnreadForContact(contactId);
            AppManager.aliwwInstance.setMessageListener(this);
            AppManager.aliwwInstance.setStatusNotifyListener(this);
            active = true;
            refreshView();
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        AliLog.log("TalkingActivity", "onStop");
        if (AppManager.aliwwInstance != null) {
            if (AppManager.aliwwInstance.getOfflineListener() == this)
                AppManager.aliwwInstance.setOfflineListener(null);
            
            if (AppManager.aliwwInstance.getStatusNotifyListener() == this)
                AppManager.aliwwInstance.setStatusNotifyListener(null);
            if (AppManager.aliwwInstance.getLoginStatusListener() == this)
                AppManager.aliwwInstance.setLoginStatusListener(null);
        }
        // A dialog created since the last stop causes the service to be cleaned up and the list
        // tab to be finished.
        if (dialog != null)
        {
        	dialog = null;
	        if (AppManager.aliwwInstance != null)AppManager.aliwwInstance.CleanUp();
	        if (ListTab.instance != null) ListTab.instance.finish();
        }
        
        // The draft is stored on the contact model so the next refreshView restores it.
        if (inputEdit != null) {
		    String message = inputEdit.getText().toString();
			if (contactModel != null) contactModel.editBoxMessage = message;
		}
        
        active = false;
        smileLayout.setVisibility(View.GONE);
    }
}
