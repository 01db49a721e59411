package com.dradetor.mobileim.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.widget.AlertDialog;

/**
 * A dialog showing a text under an icon and a title, with a close button. Subclasses change the
 * layout (setLayoutResId) and how the content is put in it (buildDialog).
 */
public class InfoAlertDialog {
	public int iconResId;
	public int titleResId;
	public String content;
	public Context context;

	protected int layoutResId;

	public InfoAlertDialog(int iconResId, int titleResId, String content, Context context) {
		this.iconResId = iconResId;
		this.titleResId = titleResId;
		this.content = content;
		this.context = context;
		setLayoutResId(R.layout.ali_info_dialog_context);
	}

	public void setLayoutResId(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	/**
	 * Builds the dialog, shows it and returns it.
	 */
	public Dialog buildDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(titleResId);
		builder.setIcon(iconResId);
		View view = LayoutInflater.from(context).inflate(layoutResId, null);
		TextView txt = (TextView) view.findViewById(R.id.ali_info_dialog_context_text);
		txt.setText(content);
		builder.setView(view, 20, 0, 20, 0);
		builder.setPositiveButton(R.string.CClose, null);
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
