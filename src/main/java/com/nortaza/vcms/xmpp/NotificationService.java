package com.nortaza.vcms.xmpp;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.nortaza.vcms.common.CommonUtil;

/**
 * Keeps the push connection (XmppManager) while it runs and routes the push broadcasts to
 * NotificationReceiver.
 */
public class NotificationService extends Service {
	private NotificationReceiver notificationReceiver;
	private XmppManager xmppManager;
	/** The body of the last push message, set by XmppManager. */
	volatile String lastPushData;

	@Override
	public void onCreate() {
		super.onCreate();
		notificationReceiver = new NotificationReceiver(this);
		IntentFilter filter = new IntentFilter(CommonUtil.ACTION_SHOW_NOTIFICATION);
		filter.addAction(CommonUtil.ACTION_NOTIFICATION_SHOW);
		filter.addAction(CommonUtil.ACTION_NOTIFICATION_CANCEL);
		registerReceiver(notificationReceiver, filter);
		xmppManager = new XmppManager(this);
		xmppManager.runTask();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(notificationReceiver);
		xmppManager.disconnect();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Shows the last push message again. */
	public void showNotification() {
		if (lastPushData != null) {
			new Notifier(this).notify(lastPushData);
		}
	}

	/** Removes the push notification (Notifier posts it under this id). */
	public void clearNotification() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel("VCMS-Push".hashCode());
	}
}
