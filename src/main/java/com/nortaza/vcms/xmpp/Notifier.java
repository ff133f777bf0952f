/*
 * Turns a JSON push message into one status-bar notification. notify reads type, title, content
 * and linkurl, and the type chooses what a tap opens. "I" views linkurl as a URI, "C" opens
 * ChannelTopicActivity with it as TypeCode, and "V" opens PlayVideoActivity with it as VideoCode.
 * A message without a title posts nothing, and exceptions are logged rather than thrown.
 */
package com.nortaza.vcms.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nortaza.vcms.R;
import com.nortaza.vcms.activity.ChannelTopicActivity;
import com.nortaza.vcms.activity.PlayVideoActivity;
import com.nortaza.vcms.common.CommonUtil;

import org.json.JSONObject;

public class Notifier {
    private Notification notification = null;
    private Context context;
    private NotificationManager mNotificationManager;
    private int notificationId;

    public Notifier(Context context) {
        this.context = context;
        this.mNotificationManager = (NotificationManager) 
        		context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed ID, so each new push replaces the earlier notification instead of stacking.
        this.notificationId = "VCMS-Push".hashCode();
    }

    public void notify(String strMsg) {
		try {
			JSONObject jsonMsg = new JSONObject(strMsg);
			String strType = CommonUtil.getJsonString(jsonMsg,
					"type");
			String strTitle = CommonUtil.getJsonString(jsonMsg,
					"title");
			String strContent = CommonUtil.getJsonString(jsonMsg,
					"content");
			String strLinkurl = CommonUtil.getJsonString(jsonMsg,
					"linkurl");
			Intent intent = null;
			// An empty or missing title skips the notification entirely.
			if (!CommonUtil.isNullOrEmpty(strTitle)) {
				if ("I".equals(strType)) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strLinkurl));
				} else if ("C".equals(strType)) {
					intent = new Intent(context, ChannelTopicActivity.class);
					intent.putExtra("TypeCode", strLinkurl);
				} else if ("V".equals(strType)) {
					intent = new Intent(context, PlayVideoActivity.class);
					intent.putExtra("VideoCode", strLinkurl);
				}
		        notification = new Notification();
		        // 设置显示在手机最上边的状态栏的图标
		        notification.icon = R.drawable.ic_launcher;
		        // 当当前的notification被放到状态栏上的时候，提示内容
		        notification.tickerText = strTitle;
		        PendingIntent pushIntent = PendingIntent.getActivity(context, 
		        		0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		        notification.setLatestEventInfo(context, strTitle, strContent, pushIntent);
		        // Uses the system default sound, vibration and lights.
		        notification.defaults = Notification.DEFAULT_ALL;
		        notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击通知后自动消失
		        mNotificationManager.notify(notificationId, notification);	        
			}
		} catch (Exception e) {
			CommonUtil.log(e);
		}
    }
}
