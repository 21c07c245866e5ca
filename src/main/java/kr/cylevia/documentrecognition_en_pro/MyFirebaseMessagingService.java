/*
 * Turns each incoming data message into a notification built from its title and message fields,
 * and tapping it opens the app's store page. From Android O on, it first registers a
 * high-importance channel and tags the notification with it; on older versions it builds the same
 * notification without a channel. Both branches post with notification id 1, so a new message
 * replaces the one still shown.
 */
package kr.cylevia.documentrecognition_en_pro;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // Only the data payload is read; a missing title or message key yields null, which is
        // passed on as is.
        Map<String, String> data = remoteMessage.getData();
        String messageTitle=data.get("title");
        String messageBody=data.get("message");
        showNotification(messageTitle, messageBody);
    }

    private void showNotification(String title, String message)
    {
        Uri storeUri = Uri.parse("https://play.google.com/store/apps/details?id=kr.cylevia.documentrecognition_en_pro");

        Intent intent = new Intent(Intent.ACTION_VIEW, storeUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "my_channel_01";
            CharSequence name = "channel_name_01"; // 사용자가 볼수 있는 채널 이름
            String description = "descrition_01";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(id, name,importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // Creating a channel whose id already exists keeps its existing importance, so this
            // call on every message keeps the existing channel.
            mNotificationManager.createNotificationChannel(mChannel);

            NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // On O and later, the channel decides sound, vibration and lights, so setSound,
            // setVibrate and setLights here take effect only on older versions.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.noti_icontest)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(soundUri).setVibrate(new long[]{1000, 1000}).setLights(Color.BLUE, 1, 1)
                    .setChannelId(id)
                    .setContentIntent(contentIntent);

            mNM.notify(1, notificationBuilder.build());

        } else {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // This is the same notification as above without setChannelId, which older versions do
            // not use.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.noti_icontest)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(soundUri).setVibrate(new long[]{1000, 1000}).setLights(Color.BLUE, 1, 1)
                    .setContentIntent(contentIntent);

            NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNM.notify(1, notificationBuilder.build());
        }
    }
}
