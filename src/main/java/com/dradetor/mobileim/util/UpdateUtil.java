/*
 * Runs the update check from the UI. startUpdate registers this object as the status listener,
 * shows a cancelable progress dialog and starts an UpdateHelper thread with a main-looper Handler.
 * Results come back through that Handler, so onUpdateStatus runs on the main thread. There it
 * unregisters, closes the progress dialog, and then shows a message or opens the download link.
 * Both cancel paths unregister without stopping the thread.
 */
package com.dradetor.mobileim.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.listener.UpdateStatusListener;
import com.dradetor.mobileim.listener.UpdateStatusListener.UpdateInfo;
import com.dradetor.mobileim.listener.UpdateStatusListener.UpdateStatus;
import com.dradetor.mobileim.listener.UpdateStatusListener.UpdateStatusListenerMgr;
import com.dradetor.mobileim.widget.AlertDialog;
import com.dradetor.mobileim.widget.ProgressDialog;

public class UpdateUtil implements UpdateStatusListener {
	Context context;
	UpdateHelper updateHelper = null;
	ProgressDialog progressDialog;
	/**
	 * Bound to the main looper so dispatched statuses can work with dialogs. Only messages whose
	 * obj is an UpdateStatus are dispatched, and an exception from dispatch makes the message
	 * count as unhandled.
	 */
	private Handler handler = new Handler(Looper.getMainLooper(),
			new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					try {
						if (msg.obj instanceof UpdateStatus) {
							((UpdateStatus) msg.obj).dispatch();
						}
						return true;
					} catch (Exception e) {
						return false;
					}
				}
			});

	public UpdateUtil(Context context) {
		this.context = context;
	}

	public void startUpdate() {
		String text = context.getString(R.string.LUpdateingStr);
		UpdateStatusListenerMgr.register(this);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(text);
		progressDialog.setButton(context.getString(R.string.CCancle),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 取消升级
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						// Removes the listener registration only. The helper thread is not stopped
						// and keeps running.
						UpdateStatusListenerMgr.unregister();
					}
				});
		progressDialog.setCancelable(true);
		// The back key ends up here and does the same cleanup as the Cancel button.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// 取消升级
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				UpdateStatusListenerMgr.unregister();
			}
		});
		progressDialog.show();
		// A new thread is made on each call because a Thread can be started only once. Retries
		// reach this line by calling startUpdate again.
		updateHelper = new UpdateHelper("login_update", handler);
		updateHelper.start();
	}

	@Override
	public void onUpdateStatus(int status, UpdateInfo updateInfo) {
		// 注销回调接口
		UpdateStatusListenerMgr.unregister();
		// Null when the user has already canceled.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// The codes match UpdateHelper.run: 4 is a network failure, 1 is bad version info, 2 means
		// already newest and 3 means an update is available. Any other value shows nothing. The
		// retry buttons for 4 and 1 call startUpdate, which registers again and opens a new
		// progress dialog.
		if (status == 4) {
			// 网络连接异常
			new AlertDialog.Builder(context)
					.setMessage(R.string.LUpdateNetError)
					.setPositiveButton(R.string.CYes, null)
					.setNegativeButton(R.string.LUpdateRetry, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									startUpdate();
								}
							}).create().show();
		} else if (status == 1) {
			// 加载版本号异常
			new AlertDialog.Builder(context)
					.setMessage(R.string.LUpdateError)
					.setPositiveButton(R.string.CYes, null)
					.setNegativeButton(R.string.LUpdateRetry, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									startUpdate();
								}
							}).create().show();
		} else if (status == 2) {
			// 已经最新版本
			new AlertDialog.Builder(context).setMessage(R.string.LUpdateNoNeed)
					.setPositiveButton(R.string.CYes, null).create().show();
		} else if (status == 3) {
			// update
			UIHelper.openUrl(updateInfo.updateUrl, context);
		}
	}

}
