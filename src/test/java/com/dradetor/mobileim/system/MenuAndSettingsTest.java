/*
 * Drives the app from its launcher activity through Launcher's step strings and checks the
 * right-hand menu, the settings screen, the notifications and sounds those settings pick, the chat
 * background, About and Help, and the update check. Every test first clears shared statics, then
 * logs in with SystemMessagesTest.login and plays steps. Results are read from the current
 * activity, AppManager's instance, Robolectric's notification and vibrator shadows, and
 * Launcher.deviceIntent. Sounds are counted through ShadowMediaPlayer's create listener and polled
 * by awaitSounds rather than idled for.
 */
package com.dradetor.mobileim.system;

import static com.dradetor.mobileim.system.SystemMessagesTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Vibrator;

import com.dradetor.mobileim.Launcher;
import com.dradetor.mobileim.Peer;
import com.dradetor.mobileim.activity.AboutActivity;
import com.dradetor.mobileim.activity.HelpActivity;
import com.dradetor.mobileim.activity.ListTab;
import com.dradetor.mobileim.activity.LoginActivity;
import com.dradetor.mobileim.activity.Setting;
import com.dradetor.mobileim.activity.TalkingActivity;
import com.dradetor.mobileim.model.AccountManager;
import com.dradetor.mobileim.model.AppManager;
import com.dradetor.mobileim.stubs.UpdateServer;
import com.dradetor.mobileim.util.VolumeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The menu, the settings with the notifications and sounds they decide, the chat background,
 * About and Help and the update check, each from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuAndSettingsTest {
	/**
	 * Opens the right-hand menu and taps its row 0. As the first test shows, row 0 leads to
	 * Setting, row 1 to LoginActivity, and row 2 ends the app.
	 */
	static final String SETTINGS = "menu menu_right_menu; item list_sub_menu_listview 0";

	@Before
	public void setUp() {
		// Clears AppManager's instance and the ListTab and TalkingActivity singletons. Without
		// this, a test would find the previous test's login and screens.
		SystemMessagesTest.reset();
	}

	/**
	 * Reads EXTRA_TEXT of the notification shown under id. If no notification has that id, the
	 * shadow returns null and the call throws, which fails the calling test.
	 */
	static String notificationText(int id) {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(manager).getNotification(id);
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void menuOpensSettingsChangesAccountAndExits() throws Exception {
		Launcher app = new Launcher().open().play(login("bob") + "; " + SETTINGS);
		assertTrue(app.current instanceof Setting);

		// back returns from Setting to the main screen. Row 1 then logs out, so the login status
		// is 0 and the login screen is in front.
		app.play("back; menu menu_right_menu; item list_sub_menu_listview 1");
		assertTrue(app.current instanceof LoginActivity);
		assertEquals(0, AppManager.aliwwInstance.mLoginStatus);

		// After alice logs in, row 2 finishes ListTab, flags the app as exiting and also leaves
		// the status at 0.
		app.play(login("alice") + "; menu menu_right_menu; item list_sub_menu_listview 2");
		assertTrue(app.current instanceof ListTab && app.current.isFinishing());
		assertEquals(0, AppManager.aliwwInstance.mLoginStatus);
		assertTrue(AppManager.IsExit());
	}

	/** Waits for VolumeHelper's thread to create the n-th sound's player. */
	static void awaitSounds(AtomicInteger sounds, int n) throws InterruptedException {
		// Polls up to 50 times at 100 ms each, about 5 s, and stops early once n players exist.
		// The extra sleep after the loop lets a late extra player appear, so the equality also
		// catches one sound too many.
		for (int i = 0; i < 50 && sounds.get() < n; i++)
			Thread.sleep(100);
		Thread.sleep(100);
		assertEquals(n, sounds.get());
	}

	@Test
	public void soundShakeAndShowTypeDecideTheNotification() throws Exception {
		Launcher app = new Launcher().open();
		// VolumeHelper skips a sound within 2 s of the last one, and the clock restarts every test
		Field last = VolumeHelper.class.getDeclaredField("lastPlayTime");
		last.setAccessible(true);
		// -10000 puts the last play 10 s before the clock's start, so the login sound falls
		// outside the 2 s gap and is counted.
		last.setLong(null, -10000L);
		AtomicInteger sounds = new AtomicInteger();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.incrementAndGet());
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		app.play(login("bob"));
		AccountManager alice = Peer.login("cntaobaoalice", "alice123");
		awaitSounds(sounds, 1);
		// Moves the main looper's clock 3 s on, past the 2 s gap, so the next message may sound.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		// With default settings the message sounds (count 2), does not vibrate, and its
		// notification shows the message text itself.
		Peer.send(alice, "cntaobaobob", "在吗");
		shadowOf(Looper.getMainLooper()).idle();
		awaitSounds(sounds, 2);
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals("在吗", notificationText(AppManager.sysUserNotifyId));

		// Toggles the sound and shake preferences and picks row 1 of the show type. Afterwards the
		// count stays at 2 and the vibrator runs, and the notification shows the sender's name
		// with a fixed phrase instead of the text.
		app.play(SETTINGS + "; pref Sound_Notice; pref Shake_Notice; pref Message_Show_Type; choose 1");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Peer.send(alice, "cntaobaobob", "晚上见");
		shadowOf(Looper.getMainLooper()).idle();
		awaitSounds(sounds, 2);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals("爱丽丝 发来新消息", notificationText(AppManager.sysUserNotifyId));
	}

	@Test
	public void verifyTypeDeleteAllAndBackOperation() throws Exception {
		// Row 2 of the verify-type dialog is stored as verify type 2 in the setting manager.
		Launcher app = new Launcher().open().play(login("bob") + "; " + SETTINGS + "; pref Verify_Type; choose 2");
		assertEquals(2, AppManager.aliwwInstance.mSettingMgr.getVerifyType());
		Peer.login("cntaobaoerin", "erin123").mAliwwServiceUtil.addFriend("cntaobaobob");
		shadowOf(Looper.getMainLooper()).idle();
		// nobody may add bob now: erin's request is refused and brings him no verify message
		assertEquals(2, AppManager.aliwwInstance.mAliwwServiceUtil.getUnreadSystemMessageCount());

		// bob starts with one message from dave. Delete_All_Msg, confirmed with button -1, removes
		// it and brings the unread contact count to 0.
		assertEquals(1, AppManager.aliwwInstance.mContactMessageMgr.getMessageCount("cntaobaodave"));
		app.play("pref Delete_All_Msg; dialog -1");
		assertEquals(0, AppManager.aliwwInstance.mContactMessageMgr.getMessageCount("cntaobaodave"));
		assertEquals(0, AppManager.aliwwInstance.getUnreadContactMessageCount());

		// With back operation row 1, two backs (from Setting, then from the main screen) finish
		// the app and log out, leaving status 0.
		app.play("pref Back_Operation; choose 1; back; back");
		assertTrue(app.current.isFinishing());
		assertEquals(0, AppManager.aliwwInstance.mLoginStatus);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start draws
	public void aCameraPictureBecomesTheChatBackground() throws Exception {
		// Each result step answers the latest device intent with a 20×30 solid picture, and the
		// app then comes back to Setting.
		Launcher app = new Launcher().open().play(login("bob") + "; " + SETTINGS + "; pref Background_Camera; result 0; result 0");
		assertTrue(app.current instanceof Setting);

		// Opens group 0, child 0 of the recent list. The talk list's background must be a bitmap
		// whose corner pixel is fully opaque (alpha 255), as the solid picture gives.
		app.play("back; child list_talkingrecent_list 0 0");
		assertTrue(app.current instanceof TalkingActivity);
		BitmapDrawable background = (BitmapDrawable) app.view("Talk_History_ListView").getBackground();
		assertEquals(255, Color.alpha(background.getBitmap().getPixel(0, 0)));
	}

	@Test
	public void aboutAndHelpFromTheMenu() throws Exception {
		Launcher app = new Launcher().open().play(login("bob") + "; menu menu_about");
		assertTrue(app.current instanceof AboutActivity);
		app.play("back; menu menu_help");
		assertTrue(app.current instanceof HelpActivity);
		app.play("back");
		assertTrue(app.current instanceof ListTab);
	}

	@Test
	public void aNewerVersionOpensItsUrl() throws Exception {
		// The server is stopped in finally, so a failing assertion does not leave it running into
		// the next test.
		UpdateServer.start();
		try {
			Launcher app = new Launcher().open().play("menu menu_update");
			// Waits up to 50 steps of 100 ms, about 5 s, until the check sends a VIEW intent for a
			// device app. Its data must equal the update-url the server advertises.
			for (int i = 0; i < 50 && app.deviceIntent == null; i++)
				app.play("wait 100");
			assertEquals(Intent.ACTION_VIEW, app.deviceIntent.getAction());
			assertEquals(UpdateServer.data.getProperty("update-url"), app.deviceIntent.getDataString());
		} finally {
			UpdateServer.stop();
		}
	}
}
