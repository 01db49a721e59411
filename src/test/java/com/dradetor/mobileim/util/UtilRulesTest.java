/*
 * Checks two utility rules without any screen. SmileyParser turns smiley codes into image spans
 * and rejects text outside GBK. NotifyManager's system-message notification carries a message id
 * in its tap intent and cancels only for that id. setUp ends AppManager's static state and builds
 * it again for this application before every test.
 */
package com.dradetor.mobileim.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.dradetor.mobileim.model.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// AppManager's static state survives between tests, so it is ended and then created again
		// for this test's application.
		AppManager.Exit();
		AppManager.getInstance(app);
	}

	@Test
	public void smileyCodesBecomeImagesAndTextMustFitGbk() {
		Spanned text = (Spanned) SmileyParser.getInstance().addSmileySpans("你好/:)再见/:D");
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		// Both codes in the input become one ImageSpan each, and the spans cover exactly "/:)" and
		// "/:D" in order.
		assertEquals(2, spans.length);
		assertEquals("/:)", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
		assertEquals("/:D", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
		// encodeSmileys returns this GBK-encodable text unchanged, but gives null for an emoji
		// written as a surrogate pair, which GBK cannot encode.
		assertEquals("好/:)", SmileyParser.getInstance().encodeSmileys("好/:)"));
		assertNull(SmileyParser.getInstance().encodeSmileys("好\uD83D\uDE00"));
	}

	@Test
	public void systemMessageNotificationOpensItsMessageUntilCancelled() {
		NotifyManager.showSystemMessageNotify(7L, "系统消息", "有新的系统消息");
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		Intent tap = shadowOf(notifications.getNotification(AppManager.sysMessageNotifyId).contentIntent).getSavedIntent();
		// The tap intent carries notify_type 3 and the message id 7 as longarg.
		assertEquals(3, tap.getIntExtra("notify_type", 0));
		assertEquals(7L, tap.getLongExtra("longarg", 0));
		// Cancelling with another id, 8, keeps the notification. Only the pending id 7 removes it
		// and resets pendingSystemMessageId to 0.
		NotifyManager.cancelSystemMessageNotify(8L);
		assertEquals(1, notifications.size());
		NotifyManager.cancelSystemMessageNotify(7L);
		assertEquals(0, notifications.size());
		assertEquals(0L, NotifyManager.pendingSystemMessageId);
	}
}
