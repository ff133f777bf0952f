/*
 * Routes three CommonUtil broadcast actions. A push action passes its JSON string extra to a new
 * Notifier, and the show and cancel actions call the matching NotificationService method. Any
 * other action is ignored.
 */
package com.nortaza.vcms.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortaza.vcms.common.CommonUtil;

public final class NotificationReceiver extends BroadcastReceiver {

    private NotificationService service;

    public NotificationReceiver(NotificationService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (CommonUtil.ACTION_SHOW_NOTIFICATION.equals(action)) {
        	// A missing or malformed extra ends up in the exception catch in Notifier.notify.
        	String strMsg = intent.getStringExtra(CommonUtil.NOTIFICATION_PUSH_DATA);
            Notifier notifier = new Notifier(context);
            notifier.notify(strMsg);
        } else if (CommonUtil.ACTION_NOTIFICATION_SHOW.equals(action)) {
            service.showNotification();
        } else if (CommonUtil.ACTION_NOTIFICATION_CANCEL.equals(action)) {
            service.clearNotification();
        }
    }

}
