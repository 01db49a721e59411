/*
 * Displays one system message taken from the launching intent's "Msg" extra: its title, formatted
 * time and body, with a back button that closes the screen. onCreate finishes at once if the extra
 * is missing. Otherwise it sets the layout and title bar before populateViews fills them. HTML
 * messages are shown in a WebView and all others in a TextView, and only one of the two is ever
 * visible.
 */
package com.dradetor.mobileim.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.model.SysHistoryMessageModel;
import com.dradetor.mobileim.util.AliActivityEx;
import com.dradetor.mobileim.util.NotifyManager;
import com.dradetor.mobileim.util.UIHelper;

/** 
 *  Shows a single system message.
 */
public class SystemMessageDetail extends AliActivityEx {
	SysHistoryMessageModel message;

	private void populateViews() {
		titleBackButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();				
			}
		});
		
		titleTextView.setText(R.string.System_History_Title_Text);
        
		TextView sysMsgTitle = (TextView) findViewById(R.id.system_message_title);
		sysMsgTitle.setText(message.title);
		TextView sysMsgTime = (TextView) findViewById(R.id.system_message_time);
		sysMsgTime.setText(UIHelper.formatTime(message.date));
		TextView sysMsgContext = (TextView) findViewById(R.id.system_message_context);
		WebView sysMsgWebContext = (WebView) findViewById(R.id.system_message_web_context);
		// Type 4 messages carry an HTML page
		if(message.type == SysHistoryMessageModel.TYPE_HTML) {
			sysMsgContext.setVisibility(View.GONE);
			sysMsgWebContext.setVisibility(View.VISIBLE);
			try {
				// The body is loaded as in-memory HTML with empty base and history URLs. If the
				// load throws, a toast is shown and the screen stays open.
				sysMsgWebContext.loadDataWithBaseURL("", message.body, "text/html", "utf-8","");
			}catch(Exception e) {
				NotifyManager.showToast("网页内容错误");
			}
		} else {
			sysMsgContext.setVisibility(View.VISIBLE);
			sysMsgWebContext.setVisibility(View.GONE);			
			// Non-HTML bodies are still parsed as HTML markup, so tags render in the TextView and
			// links take the weblink_color.
			sysMsgContext.setText(Html.fromHtml(message.body));
			sysMsgContext.setLinkTextColor(getResources().getColor(R.color.weblink_color));
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_message_detail);
		
		// getParcelableExtra returns null when the extra is absent, which the check below handles.
		message = (SysHistoryMessageModel)getIntent().getParcelableExtra("Msg");
		if(message == null) {
			finish();
			return;
		}
		
		// populateViews uses titleBackButton and titleTextView, so the title bar is set up first.
		initTitleBar();
		populateViews();
	}
	
}
