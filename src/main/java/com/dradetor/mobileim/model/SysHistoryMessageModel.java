package com.dradetor.mobileim.model;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.aliyun.mobile.imservice.Message;
import com.dradetor.mobileim.R;
import com.dradetor.mobileim.util.WebLinkInfoAlertDialog;
import com.dradetor.mobileim.util.WebViewInfoAlertDialog;

/**
 * A system message as the system message screens show it, built from the engine's message whose
 * body is "time||title||body". type 4 marks a body that is a whole HTML page.
 */
public class SysHistoryMessageModel implements Parcelable {
	public static final int TYPE_HTML = 4;
	public long msgId;
	public String title;
	public String body;
	public long date;
	public int type;
	/**
	 * True once the message was read.
	 */
	public boolean isHandled;

	public SysHistoryMessageModel(Message message) {
		this.msgId = message.getId();
		this.isHandled = message.isRead();
		this.type = message.getType();
		SubscribeMsgModel model = SubscribeMsgModel.getSystemMessageModel(message.getBody());
		if (model != null) {
			this.title = model.title;
			this.body = model.body;
			this.date = model.date;
		} else {
			this.title = AppManager.appContext.getString(R.string.FSystemMsg);
			this.body = message.getBody();
			this.date = message.getTime();
		}
		if (this.body.trim().toLowerCase().startsWith("<html"))
			this.type = TYPE_HTML;
	}

	private SysHistoryMessageModel(Parcel in) {
		this.msgId = in.readLong();
		this.title = in.readString();
		this.body = in.readString();
		this.date = in.readLong();
		this.type = in.readInt();
		this.isHandled = in.readInt() != 0;
	}

	/**
	 * An HTML page opens in a web view dialog, any other body as text with its links.
	 */
	public void ShowMessageDialog(Activity activity) {
		if (this.type == TYPE_HTML)
			new WebViewInfoAlertDialog(AppManager.sysMessageNotifyId, R.string.FSystemMsg, this.body, activity).buildDialog();
		else
			new WebLinkInfoAlertDialog(AppManager.sysMessageNotifyId, R.string.FSystemMsg, "<b>" + this.title + "</b><br/>" + this.body, activity).buildDialog();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.msgId);
		dest.writeString(this.title);
		dest.writeString(this.body);
		dest.writeLong(this.date);
		dest.writeInt(this.type);
		dest.writeInt(this.isHandled ? 1 : 0);
	}

	public static final Parcelable.Creator<SysHistoryMessageModel> CREATOR = new Parcelable.Creator<SysHistoryMessageModel>() {
		public SysHistoryMessageModel createFromParcel(Parcel in) {
			return new SysHistoryMessageModel(in);
		}

		public SysHistoryMessageModel[] newArray(int size) {
			return new SysHistoryMessageModel[size];
		}
	};
}
