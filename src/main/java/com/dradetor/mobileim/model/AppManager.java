/*
 * Process-wide singleton that stores the application context and screen width, creates the shared
 * AccountManager and loads the type tables. getInstance builds it on the first call; Exit only
 * clears the instance, so IsExit turns true and the next getInstance rebuilds it, reusing the
 * static AccountManager.
 */
package com.dradetor.mobileim.model;

import android.app.NotificationManager;
import android.content.Context;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.util.Smileys;
import com.dradetor.mobileim.util.TrustWebListMgr;
import com.dradetor.mobileim.xml.AccountType;
import com.dradetor.mobileim.xml.RegionType;
import com.dradetor.mobileim.xml.StatusType;

public class AppManager {
	private static AppManager appMgr = null;
	public static Context appContext;
	private static NotificationManager mNotificationMgr = null;
	public static int sysUserNotifyId=R.drawable.ww_online_small;
	public static int sysMessageNotifyId=R.drawable.ww_system_msg;
	public static AccountManager aliwwInstance=null;
	public static long dxServerTime = 0;
	public static int ScreenWidth = 0;
	
	/**
	 * Keeps the application context rather than the passed one, so the static field outlives the
	 * caller's component.
	 */
	private AppManager(Context context) {
		appContext = context.getApplicationContext();
		ScreenWidth = appContext.getResources().getDisplayMetrics().widthPixels;
		if (aliwwInstance == null)
			aliwwInstance = new AccountManager(appContext);
		Init();/*初始化功能服务*/
	}

	/**
	 * 退出程序时调用实现
	 */
	public static void Exit() {
		appMgr = null;
	}

	private void Init() {
		AccountType.load(appContext.getResources());
		StatusType.load(appContext.getResources());
		Smileys.load(appContext);
		// Only RegionType loads on a separate thread, so unlike the other tables it may not be
		// ready when the constructor returns.
		new Thread(new Runnable(){
			@Override
			public void run() {
				RegionType.load(appContext.getResources());
				
			}}).start();
	}

	/**
	 * 返回True 说明应用程序已经关闭
	 */
	public static boolean IsExit() {
		return appMgr == null;
	}

	public static Context getAppContext() {
		return AppManager.appContext;
	}

	public static AppManager getInstance(Context context) {
		if (appMgr == null) {
			appMgr = new AppManager(context);
			TrustWebListMgr.load(context);
		}
		return appMgr;
	}


}
