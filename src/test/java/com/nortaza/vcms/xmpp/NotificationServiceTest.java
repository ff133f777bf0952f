/*
 * Checks that XMPP pushes reach NotificationService and show notifications whose taps open the
 * linked screen. Setup runs the prosody start script and creates the service. It then waits until
 * the service has saved an XMPP_USERNAME in the push preferences, and the device address is built
 * from that name. Each test sends push JSON through PushSender and then polls the shadow
 * NotificationManager or the application's sent broadcasts.
 */
package com.nortaza.vcms.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.nortaza.vcms.TestSupport;
import com.nortaza.vcms.activity.ChannelTopicActivity;
import com.nortaza.vcms.activity.PlayVideoActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.stub.PushSender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
	private Application app;
	private ShadowNotificationManager notifications;
	private String device;

	@Before
	public void startPushServerAndService() throws Exception {
		// Setup fails unless the server start script exits with 0.
		assertEquals(0, new ProcessBuilder("bash", "stubs/prosody/start.sh").inheritIO().start().waitFor());
		app = RuntimeEnvironment.getApplication();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		Robolectric.buildService(NotificationService.class).create();
		// Waits until the service has written its account name, since the device address below
		// needs it.
		TestSupport.waitFor(() -> app.getSharedPreferences(CommonUtil.PUSH_SERVICE_NAME, 0)
				.getString("XMPP_USERNAME", null) != null);
		device = app.getSharedPreferences(CommonUtil.PUSH_SERVICE_NAME, 0).getString("XMPP_USERNAME", null) + "@127.0.0.1";
	}

	private Intent tapOfNotification(String className) {
		// Waits for exactly one notification that targets className. After the second push this
		// passes only if the channel notification has replaced the video one.
		TestSupport.waitFor(() -> notifications.size() == 1 && className.equals(tap().getComponent().getClassName()));
		return tap();
	}

	private Intent tap() {
		Notification notification = notifications.getAllNotifications().get(0);
		// Returns the intent saved in the notification's content PendingIntent, which is what a
		// tap would launch.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void pushedVideoAndChannelShowNotificationsThatOpenThem() throws Exception {
		PushSender.send(device, "{\"type\":\"V\",\"title\":\"新片上线\",\"content\":\"快来看\",\"linkurl\":\"V001\"}");
		assertEquals("V001", tapOfNotification(PlayVideoActivity.class.getName()).getStringExtra("VideoCode"));
		assertEquals("新片上线", notifications.getAllNotifications().get(0).tickerText);
		PushSender.send(device, "{\"type\":\"C\",\"title\":\"专题\",\"content\":\"新专题\",\"linkurl\":\"T02\"}");
		assertEquals("T02", tapOfNotification(ChannelTopicActivity.class.getName()).getStringExtra("TypeCode"));
	}

	@Test
	public void pushWithoutTitleShowsNothing() throws Exception {
		String body = "{\"type\":\"V\",\"title\":\"\",\"content\":\"无标题\",\"linkurl\":\"V001\"}";
		PushSender.send(device, body);
		// Waits for the broadcast carrying this exact body, so the push is known to have arrived
		// before the check.
		TestSupport.waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> body.equals(i.getStringExtra(CommonUtil.NOTIFICATION_PUSH_DATA))));
		// Runs any queued main-looper work, so that a notification posted there would be seen by
		// the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(notifications.getAllNotifications().isEmpty());
	}
}
