/*
 * Shows an info dialog that renders its content string as HTML in a WebView, with a title, an icon
 * and a Close button. The constructor picks the layout, and setLayoutResId can replace it before
 * buildDialog. buildDialog creates, shows and returns the dialog.
 */
package com.dradetor.mobileim.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.widget.AlertDialog;

public class WebViewInfoAlertDialog {
	public int iconResId;
	public int titleResId;
	public String content;
	public Context context;

	private int layoutResId;

	public WebViewInfoAlertDialog(int iconResId, int titleResId,
			String content, Context context) {
		this.iconResId = iconResId;
		this.titleResId = titleResId;
		this.content = content;
		this.context = context;
		setLayoutResId(R.layout.ali_web_view_info_dialog_context);
	}

	public Dialog buildDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(titleResId);
		builder.setIcon(iconResId);
		View view = LayoutInflater.from(context).inflate(layoutResId, null);
		// The inflated layout must contain a WebView with this id, which the cast requires.
		WebView webView = (WebView) view.findViewById(R.id.ali_info_dialog_context_text);
		try {
			// Loads content as UTF-8 HTML with empty base and history URLs. If loading throws,
			// only a message is shown, and the dialog still opens.
			webView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");
		} catch (Exception e) {
			NotifyManager.showMessage("网页内容错误");
		}
		builder.setView(view, 20, 0, 20, 0);
		builder.setPositiveButton(R.string.CClose, null);
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Affects only dialogs built after the call.
	 */
	public void setLayoutResId(int layoutResId) {
		this.layoutResId = layoutResId;
	}

}
