/*
 * Turns a fired alarm into a notification. It registers the channel, builds a notification titled
 * with the app name and carrying the intent's CUSTOM_TXT text, and posts it under the id parsed
 * from ALARM_ID_STR. A missing or non-numeric ALARM_ID_STR makes parseInt throw.
 */
package com.example.test;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * l'alarme posée par Recap.setAlarm : notifie le trajet qui part dans 10 minutes
 * 
 **/
public class AlarmNotificationReceiver extends BroadcastReceiver {
	static final String CHANNEL_ID = "trajets";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel that already exists is allowed, so this can safely run on every
		// alarm. The Builder below needs this channel id.
		notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
				context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));

		// setAutoCancel makes the notification disappear once it is tapped.
		Notification notification = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(intent.getStringExtra("CUSTOM_TXT"))
				.setAutoCancel(true)
				.build();
		// une notification par trajet
		notificationManager.notify(Integer.parseInt(intent.getStringExtra("ALARM_ID_STR")), notification);
	}
}
