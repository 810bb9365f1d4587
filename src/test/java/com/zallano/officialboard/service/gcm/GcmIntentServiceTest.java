/*
 * Tests the push path. A C2DM RECEIVE broadcast for the app's package must start GcmIntentService,
 * and handling an intent must post notification id 1 built from its extras. handle creates the
 * service with Robolectric and calls onHandleIntent directly. It then reads notification 1 back
 * from the shadowed NotificationManager, which gives null when none was posted.
 */
package com.zallano.officialboard.service.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

    private final Application application = RuntimeEnvironment.getApplication();

    private Notification handle(Intent intent) {
        // onHandleIntent runs on the test thread, so any notification exists as soon as it
        // returns.
        Robolectric.buildIntentService(GcmIntentService.class, intent).create().get().onHandleIntent(intent);
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void pushBroadcastStartsTheServiceWhichPostsTheNews() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(application.getPackageName())
                .putExtra("companyName", "Contoso Media").putExtra("news", "Hugo Moreau becomes CEO");
        // Idling the main looper delivers the broadcast; the shadow application records the
        // resulting service start instead of running it.
        application.sendBroadcast(push);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());

        Notification notification = handle(started);
        // The company name becomes the title and the news text the body.
        assertEquals("Contoso Media", shadowOf(notification).getContentTitle().toString());
        assertEquals("Hugo Moreau becomes CEO", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void errorMessagesPostTheirTextAndEmptyExtrasNothing() {
        // An intent whose extras bundle is empty posts nothing.
        Intent empty = new Intent().putExtras(new Bundle());
        assertEquals(null, handle(empty));

        // An error-type message gets a fixed title and a body prefixed by its kind;
        // deleted_messages follows the same pattern with its own prefix.
        Notification error = handle(new Intent().putExtra("message_type", "send_error").putExtra("id", "7"));
        assertEquals("GCM Notification", shadowOf(error).getContentTitle().toString());
        assertTrue(shadowOf(error).getContentText().toString().startsWith("Send error: "));

        Notification deleted = handle(new Intent().putExtra("message_type", "deleted_messages").putExtra("total", "3"));
        assertTrue(shadowOf(deleted).getContentText().toString().startsWith("Deleted messages on server: "));
    }
}
