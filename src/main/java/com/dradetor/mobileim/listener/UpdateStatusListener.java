package com.dradetor.mobileim.listener;

import android.os.Handler;

/**
 * Receives the result of an update check (UpdateHelper). status: 1 the answer held no version
 * info, 2 already the newest version, 3 a newer version (updateInfo says where), 4 network error.
 */
public interface UpdateStatusListener {
	void onUpdateStatus(int status, UpdateInfo updateInfo);

	public static class UpdateInfo {
		public String newVersion;
		public String updateUrl;
		public String desc;
		public String descLink;

		public UpdateInfo(String newVersion, String updateUrl, String desc, String descLink) {
			this.newVersion = newVersion;
			this.updateUrl = updateUrl;
			this.desc = desc;
			this.descLink = descLink;
		}
	}

	/**
	 * A status on its way to the handler's thread; dispatch() hands it to the listener registered
	 * then, and to none once the check was cancelled (unregistered).
	 */
	public static class UpdateStatus {
		public int status;
		public UpdateInfo updateInfo;

		public UpdateStatus(int status, UpdateInfo updateInfo) {
			this.status = status;
			this.updateInfo = updateInfo;
		}

		public void dispatch() {
			UpdateStatusListener listener = UpdateStatusListenerMgr.listener;
			if (listener != null)
				listener.onUpdateStatus(status, updateInfo);
		}
	}

	/**
	 * Holds the one listener waiting for an update check.
	 */
	public static class UpdateStatusListenerMgr {
		static volatile UpdateStatusListener listener;

		public static void register(UpdateStatusListener updateStatusListener) {
			listener = updateStatusListener;
		}

		public static void unregister() {
			listener = null;
		}

		/**
		 * Sends the status to handler as a message whose obj is an UpdateStatus.
		 */
		public static void notifyStatus(Handler handler, int status, UpdateInfo updateInfo) {
			handler.sendMessage(handler.obtainMessage(0, new UpdateStatus(status, updateInfo)));
		}
	}
}
