/*
 * Posts one notification per show call, using the context and PendingIntent fixed at create. On
 * API 26 and later it first registers the shared channel under channelName. The notification
 * auto-cancels when tapped, plays the default notification sound and shows its full message as big
 * text.
 */
package com.garrevo.common.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.garrevo.common.R;

import java.util.Date;

public class NotificationBuilder {

	/**
	 * Every notification uses this one channel id, and channelName only sets the name users see.
	 */
	private static final String CHANNEL_ID = "default_channel";

	private final Context context;
	private final PendingIntent pendingIntent;

	private NotificationBuilder(Context context, PendingIntent pendingIntent) {
		this.context = context;
		this.pendingIntent = pendingIntent;
	}

	public static NotificationBuilder create(Context context, PendingIntent pendingIntent) {
		return new NotificationBuilder(context, pendingIntent);
	}

	/**
	 * Posts a notification on the channel named channelName (created on API 26+). A null icon is
	 * replaced by the app's launcher icon.
	 */
	public void show(String channelName, String title, String message, Integer smallIcon, Integer largeIcon) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Creating a channel again with the same id is allowed. The existing channel keeps its
			// importance, while its name can change.
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
		builder.setSmallIcon(smallIcon != null ? smallIcon : R.drawable.ic_launcher);
		// The large icon is decoded from resources again on each call, falling back to the
		// launcher icon when none is given.
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon != null ? largeIcon : R.drawable.ic_launcher));
		builder.setContentTitle(title);
		builder.setContentText(message);
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
		builder.setAutoCancel(true);
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		builder.setContentIntent(pendingIntent);

		// The id is the current time in whole seconds, modulo Integer.MAX_VALUE, so
		// 1,500,000,000,999 ms gives 1500000000. Two notifications posted within the same second
		// get the same id, and the second replaces the first.
		int id = (int) ((new Date().getTime() / 1000) % Integer.MAX_VALUE);
		NotificationManagerCompat.from(context).notify(id, builder.build());
	}
}
