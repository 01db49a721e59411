package com.dradetor.mobileim.system;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import com.dradetor.mobileim.Launcher;
import com.dradetor.mobileim.model.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	static final String BOB = "type login_user_name_edittext bob; type login_password_edittext bob123; click login_button";

	@Before
	public void setUp() {
		AppManager.aliwwInstance = null;
		AppManager.Exit();
	}

	Launcher run(String steps) throws Exception {
		Launcher app = new Launcher().open();
		try {
			app.play(steps);
		} catch (Throwable e) {
			e.printStackTrace(System.out);
		}
		System.out.println("#### current " + app.current + " top " + app.top() + " device " + app.deviceIntent);
		return app;
	}
	void notes() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			System.out.println("NOTE " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test public void a_pages() throws Exception {
		com.dradetor.mobileim.model.AppManager.getInstance(RuntimeEnvironment.getApplication());
		AccountManager erin = new AccountManager(RuntimeEnvironment.getApplication());
		Account a = new Account("cntaobaoerin"); a.password = "erin123"; erin.login(a); shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 9; i++) erin.mAliwwServiceUtil.addFriend("cntaobaobob");
		shadowOf(Looper.getMainLooper()).idle();
		run(BOB + "; tab 3; print; click button_second; print; click button_first; print; click button_first; print");
	}
	@Test public void b_sound() throws Exception {
		java.lang.reflect.Field f = com.dradetor.mobileim.util.VolumeHelper.class.getDeclaredField("lastPlayTime"); f.setAccessible(true); f.setLong(null, -100000L);
		AtomicInteger sounds = new AtomicInteger();
		ShadowMediaPlayer.setCreateListener((p, s) -> sounds.incrementAndGet());
		Launcher app = run(BOB);
		Thread.sleep(500);
		System.out.println("SOUNDS after login " + sounds.get());
		app.play("menu menu_right_menu; item list_sub_menu_listview 1; type login_user_name_edittext alice; type login_password_edittext alice123; click login_button; print");
		app.play("menu menu_right_menu; item list_sub_menu_listview 0; pref Delete_All_Msg; dialog -1; back; tab 2; print");
	}
}
