/*
 * Builds and shows an info dialog whose text is HTML with tappable links. It uses the icon, title,
 * content and context inherited from InfoAlertDialog and a layout set in the constructor.
 * buildDialog both shows the dialog and returns it.
 */
package com.dradetor.mobileim.util;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.widget.AlertDialog;

public class WebLinkInfoAlertDialog extends InfoAlertDialog {



	public WebLinkInfoAlertDialog(int iconResId, int titleResId,
			String content, Context context) {
		super(iconResId, titleResId, content, context);
		// buildDialog inflates this layout, which must contain a TextView with the
		// ali_info_dialog_context_text id.
		setLayoutResId(R.layout.ali_web_link_info_dialog_context);
	}

	
	@Override
	public Dialog buildDialog() {
		AlertDialog.Builder builder =  new AlertDialog.Builder(context);
		builder.setTitle(titleResId);
		builder.setIcon(iconResId);
		View view = LayoutInflater.from(context).inflate(layoutResId, null);
		TextView txt = (TextView) view.findViewById(R.id.ali_info_dialog_context_text);
		txt.setText(Html.fromHtml(content));
		// Without LinkMovementMethod, the links from fromHtml would be drawn but would not respond
		// to taps.
		txt.setMovementMethod(LinkMovementMethod.getInstance());
		builder.setView(view, 20, 0, 20, 0);
		builder.setPositiveButton(R.string.CClose, null);
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

}
