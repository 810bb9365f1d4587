/*
 * Handles push-message intents passed on by a wakeful receiver and runs each one on
 * IntentService's worker thread. It classifies each message through GcmInstance. Send errors and
 * deleted-message notices become plain text notifications, and normal messages are built from the
 * companyName and news extras. Both kinds post with notification id 1, so a new one replaces the
 * last, and tapping either opens MainActivity. The wake lock is released after every intent.
 */
package com.zallano.officialboard.service.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.zallano.officialboard.R;
import com.zallano.officialboard.ui.activity.MainActivity;

import gcm.GcmInstance;
import androidx.legacy.content.WakefulBroadcastReceiver;

public class GcmIntentService extends IntentService {

  private NotificationManager notificationManager;

  /**
   * IntentService uses the name it passes up to name its worker thread.
   */
  public GcmIntentService() {
    super("GcmIntentService");
  }

  /**
   * Intents are processed one at a time and in order, because IntentService queues them.
   */
  @Override protected void onHandleIntent(Intent intent) {
    Bundle extras = intent.getExtras();
    GcmInstance gcm = GcmInstance.getInstance(this);
    String messageType = gcm.getMessageType(intent);
    // If the extras are empty, no notification is shown, but the wake lock is still released
    // below.
    if (!extras.isEmpty()) {

      if ("send_error".equals(messageType)) {
        showTextNotification("Send error: " + extras.toString());
      } else if ("deleted_messages".equals(messageType)) {
        showTextNotification("Deleted messages on server: " + extras.toString());
      } else if ("gcm".equals(messageType)) {
        showBundleNotification(extras);
      }
    }

    // Releases the wake lock held for this intent by the receiver
    WakefulBroadcastReceiver.completeWakefulIntent(intent);
  }

  private void showTextNotification(String message) {
    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    // Request code 0 with the same target means both notification kinds share one PendingIntent
    // for MainActivity.
    PendingIntent contentIntent =
        PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
            PendingIntent.FLAG_IMMUTABLE);

    NotificationCompat.Builder mBuilder =
        new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("GCM Notification")
            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
            .setContentText(message);

    mBuilder.setContentIntent(contentIntent);
    // This uses id 1, the same id as the bundle notification, so whichever posts last replaces the
    // other.
    notificationManager.notify(1, mBuilder.build());
  }

  private void showBundleNotification(final Bundle extras) {
    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    final String companyName = extras.getString("companyName");
    final String text = extras.getString("news");
    extras.getInt("badgeCount");

    PendingIntent contentIntent =
        PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
    // If an extra is missing, the text falls back to "company" or "news". Auto-cancel removes this
    // notification when tapped, but the text notification stays.
    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.icon)
        .setAutoCancel(true)
        .setContentTitle(companyName == null ? "company" : companyName)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(text == null ? "news" : text))
        .setContentText(text == null ? "news" : text);

    mBuilder.setContentIntent(contentIntent);
    notificationManager.notify(1, mBuilder.build());
  }
}
