/*
 * Handles Firebase Cloud Messaging events: it shows notifications for incoming messages and stores
 * and forwards each new push token. onMessageReceived first sets the shared notificationTitle and
 * notificationIcon fields, then picks a path. A non-empty data map wins over the notification
 * payload, and the map's "extra" key chooses between the plain builder and the extras builder.
 * Both paths open LoginActivity through a one-shot PendingIntent. onNewToken saves the token and
 * starts RegistrationIntentService.
 */
package com.gardelia.copilot.util.gcm;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.modules.login.LoginActivity;
import com.garrevo.common.helpers.NotificationBuilder;
import com.garrevo.common.helpers.secure.SharedPreferenceManager;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.util.Date;
import java.util.Map;

public class VTGcmListenerService extends FirebaseMessagingService {

    /**
     * Set at the top of every onMessageReceived and read by both show methods, so they are filled
     * before any notification is built.
     */
    private String notificationTitle;
    private Integer notificationIcon;

    /**
     * Builds the notification by hand: the title and icon come from the fields, the message serves
     * as both short and expanded text, the default notification sound plays, and the notification
     * cancels itself on tap.
     */
    private void showNotification(String message) {
        Intent intent = new Intent(this, LoginActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing LoginActivity is brought forward with
        // activities above it cleared, rather than a new copy being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("notification", message);
        // A unique action makes each PendingIntent distinct, so a later notification does not
        // reuse an earlier one's pending intent and its message.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        // FLAG_ONE_SHOT lets the PendingIntent fire only once; the request code 0 is shared by all
        // of them, so the unique action is what keeps each one apart.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(notificationIcon);
        notificationBuilder.setContentTitle(notificationTitle);
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(message);
        notificationBuilder.setStyle(bigText);
        notificationBuilder.setContentIntent(pendingIntent);
        // The notification id is whole seconds since the epoch reduced to fit an int, for example
        // 3,000,000,000 % 2,147,483,647 gives 852,516,353. Messages that arrive in the same second
        // share an id, so the later one replaces the earlier.
        long since = (new Date().getTime() / 1000) % Integer.MAX_VALUE;
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify((int) since, notificationBuilder.build());
    }

    /**
     * Uses the same LoginActivity target and unique action as showNotification. Here the whole
     * data map is passed to VOdin.applyNotificationData with the intent, and NotificationBuilder
     * shows the app name, title and message, with notificationIcon passed for both icon arguments.
     */
    private void showNotificationWithExtras(String message, Map<String, String> extras) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setAction(Long.toString(System.currentTimeMillis()));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        VOdin.applyNotificationData(intent, extras);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationBuilder notificationBuilder = NotificationBuilder.create(this, pendingIntent);
        notificationBuilder
                .show(getString(R.string.app_name), notificationTitle, message, notificationIcon, notificationIcon);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // The package-name check picks only the title; both branches and the catch set the same
        // icon, and the catch falls back to the non-matching title.
        try {
            String applicationId = getPackageName();
            if (applicationId.equals("com.example.fleetbird")) {
                notificationTitle = "Fleetbird";
                notificationIcon = R.drawable.ic_stat_notification_logo;
            } else {
                notificationTitle = "Codriver - Sample Fleet";
                notificationIcon = R.drawable.ic_stat_notification_logo;
            }
        } catch (Exception e) {
            notificationTitle = "Codriver - Sample Fleet";
            notificationIcon = R.drawable.ic_stat_notification_logo;
        }
        Map<String, String> data = remoteMessage.getData();
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // A non-empty data map takes priority; the notification payload is shown only when the
        // data map is null or empty.
        if (data != null && data.size() > 0) {
            if (data.get("count") != null) {
                // count must be a decimal integer string, because Integer.parseInt otherwise
                // throws NumberFormatException out of this method before any notification is
                // shown.
                ShortcutBadger.applyCount(getApplicationContext(), Integer.parseInt(data.get("count")));
            }
            // Only the presence of the "extra" key matters, not its value; in both branches the
            // text comes from "message", which is null when that key is absent.
            if (data.containsKey("extra")) {
                String message = data.get("message");
                showNotificationWithExtras(message, data);
            } else {
                String message = data.get("message");
                showNotification(message);
            }
        } else if (remoteMessage.getNotification() != null) {
            showNotification(notification.getBody());

        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        SharedPreferences pref = SharedPreferenceManager.getPreferences(VOdin.getInstance().getContext().getApplicationContext(), "data_sc_pref");
        VOdin.getInstance().handlePushToken(token);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("token", token);
        editor.apply();
        startService(new Intent(this, RegistrationIntentService.class));
    }
}
