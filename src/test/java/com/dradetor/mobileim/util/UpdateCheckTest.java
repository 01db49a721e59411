/*
 * Runs UpdateUtil's check from a bare Activity against the update server that setUp starts and
 * tearDown stops, then reads the message of the alert it shows.
 */
package com.dradetor.mobileim.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dradetor.mobileim.R;
import com.dradetor.mobileim.stubs.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update check (UpdateUtil, UpdateHelper) against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	private Activity activity;

	@Before
	public void setUp() {
		UpdateServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		UpdateServer.stop();
	}

	/**
	 * Joining updateHelper waits for the network reply. Idling the main looper then shows the
	 * dialog it posted before dialogMessage reads the latest alert.
	 */
	private void check() throws InterruptedException {
		UpdateUtil update = new UpdateUtil(activity);
		update.startUpdate();
		update.updateHelper.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void currentVersionSaysSo() throws Exception {
		// Advertising the app's own version makes the check say no update is needed.
		UpdateServer.data.setProperty("new-version", UpdateHelper.APP_VERSION);
		check();
		assertEquals(activity.getString(R.string.LUpdateNoNeed), dialogMessage());
	}

	@Test
	public void noServerIsANetworkError() throws Exception {
		// With the server stopped before the check, the request fails and the network-error
		// message is shown.
		UpdateServer.stop();
		check();
		assertEquals(activity.getString(R.string.LUpdateNetError), dialogMessage());
	}
}
