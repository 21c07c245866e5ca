/*
 * On every broadcast it receives, stores 100 under key_update_alarm in the pref_update_alarm_en
 * preferences; the intent's contents are never read.
 */
package kr.cylevia.documentrecognition_en_pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class FirebaseDataReceiver extends BroadcastReceiver {

    private final String tag = FirebaseDataReceiver.class.getSimpleName(); // for Logcat

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences_level = context.getSharedPreferences("pref_update_alarm_en", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_level = preferences_level.edit();
        editor_level.putInt("key_update_alarm", 100);
        // commit writes synchronously, so the value is on disk before onReceive returns.
        editor_level.commit();
    }
}
