/*
 * Sends push broadcasts through GcmBroadcastReceiver, runs GcmIntentService by hand and checks the
 * notification it posts. The extras arrive percent-encoded and are expected decoded in the
 * notification, and deleted and send-error messages post nothing.
 */
package net.lannedor.trendmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {

	private static Intent message(String type) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage("net.lannedor.trendmake");
		// ticker, title and text are all sent percent-encoded.
		intent.putExtra("ticker", "%E6%96%B0%E7%9D%80").putExtra("title", "%E3%81%8A%E7%9F%A5%E3%82%89%E3%81%9B")
				.putExtra("text", "%E5%86%AC%E3%81%AE+%E6%96%B0%E3%83%A1%E3%83%8B%E3%83%A5%E3%83%BC");
		// With no message_type, the intent is an ordinary message.
		return type == null ? intent : intent.putExtra("message_type", type);
	}

	/** Sends the broadcast and runs the service that the receiver starts. */
	private static NotificationManager deliver(Intent message) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(message);
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver's startWakefulService call is only recorded, so the service is built and
		// onHandleIntent is called directly.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void messageBecomesNotificationThatOpensTheApp() {
		NotificationManager nm = deliver(message(null));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("お知らせ", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("冬の 新メニュー", n.extras.getString(Notification.EXTRA_TEXT));
		// The notification uses the "default" channel, and its content intent opens MainActivity.
		assertEquals("default", n.getChannelId());
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void malformedEscapeStillPostsTheNotification() {
		// "10%OFF" holds an invalid escape, and decoding it must not stop the notification from
		// being posted.
		NotificationManager nm = deliver(message(null).putExtra("text", "10%OFF"));
		assertEquals("お知らせ", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void deletedAndSendErrorMessagesPostNothing() {
		NotificationManager nm = deliver(message("deleted_messages"));
		deliver(message("send_error"));
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}
}
