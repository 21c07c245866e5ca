package kr.cylevia.documentrecognition_en_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.regex.Pattern;

import kr.cylevia.recognitionlib.google.CloudStandInServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * A class rule, so one server runs for all tests in the class; only the token test reads its
     * output.
     */
    @ClassRule
    public static CloudStandInServer cloud = new CloudStandInServer();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken from the Robolectric application, so its shadow records every notification the service
     * posts.
     */
    private final NotificationManager manager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * A null argument leaves its key out of the intent, so the service sees a missing extra.
     * create() followed by startCommand(0, 1) runs a new service instance through its start, once
     * for each delivery.
     */
    private void deliver(String title, String message) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        if (title != null) intent.putExtra("title", title);
        if (message != null) intent.putExtra("message", message);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void dataMessagePostsNotificationThatOpensStorePage() {
        deliver("Update", "A new version is out");

        // The service is expected to post under id 1; a different id would make this null.
        Notification notification = shadowOf(manager).getNotification(1);
        assertNotNull(notification);
        assertEquals("Update", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A new version is out",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.mipmap.noti_icontest, notification.getSmallIcon().getResId());
        // FLAG_AUTO_CANCEL is one bit in the flags field, so it is tested with a mask.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // Posted on the high-importance channel the service creates (O and later).
        assertEquals("my_channel_01", notification.getChannelId());
        NotificationChannel channel = manager.getNotificationChannel("my_channel_01");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());

        // The shadow exposes the intent wrapped inside the PendingIntent and the flags it was
        // created with.
        ShadowPendingIntent pending = shadowOf(notification.contentIntent);
        assertTrue(pending.isActivityIntent());
        assertTrue((pending.getFlags() & PendingIntent.FLAG_ONE_SHOT) != 0);
        Intent open = pending.getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=kr.cylevia.documentrecognition_en_pro"),
                open.getData());
    }

    @Test
    public void laterMessageReplacesEarlierAndMissingKeyShowsNothing() {
        deliver("First", "one");
        // The second delivery has no title key and reuses id 1, so it replaces the first
        // notification instead of adding one.
        deliver(null, "two");

        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(1);
        // A missing title extra leaves EXTRA_TITLE unset (null), not an empty string.
        assertNull(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("two", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    // The 60-second wait before sending is ended early by interrupting the service's worker.
    @Test
    public void tokenRefreshRegistersTheTokenWithTheServer() throws Exception {
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        // The worker is found by its thread name among all live threads. If no thread has that
        // name, nothing is interrupted and the poll below runs out its 5 s and fails.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("FirebaseInstanceIdService")) thread.interrupt();
        }
        // Pattern.quote makes each character of the token match literally. The line must hold 15
        // to 19 digits, a space, then the exact token.
        Pattern registered = Pattern.compile("token registered: \\d{15,19} "
                + Pattern.quote(FirebaseInstanceId.getInstance().getToken()));
        // Polls the server output every 50 ms for at most 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (!registered.matcher(cloud.output.toString()).find() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // On failure the message is the whole server output, for diagnosis.
        assertTrue(cloud.output.toString(), registered.matcher(cloud.output.toString()).find());
    }

    @Test
    public void receiverStoresUpdateAlarmFlag() {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE"));
        // The broadcast is delivered through the main looper, so idling it runs the receiver
        // before the preference is read.
        shadowOf(app.getMainLooper()).idle();

        // A default of 0 separates a value that was never written from the expected 100.
        assertEquals(100, app.getSharedPreferences("pref_update_alarm_en", Context.MODE_PRIVATE)
                .getInt("key_update_alarm", 0));
    }
}
