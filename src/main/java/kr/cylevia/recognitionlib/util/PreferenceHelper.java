package kr.cylevia.recognitionlib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The recognition settings kept in the app's SharedPreferences: whether pages may be sent to the
 * recognition server (on until the service reports itself disabled) and how many recognitions ran.
 */
public class PreferenceHelper {

    private static final String PREF_NAME = "pref_recognition";
    private static final String KEY_SEND_TO_SERVER = "send_to_server";
    private static final String KEY_RECOGNITION_COUNT = "recognition_count";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isEnabledToSendMmsToServer(Context context) {
        return getPreferences(context).getBoolean(KEY_SEND_TO_SERVER, true);
    }

    public static void setEnabledToSendMmsToServer(Context context, boolean enabled) {
        getPreferences(context).edit().putBoolean(KEY_SEND_TO_SERVER, enabled).apply();
    }

    public static void increaseRecognitionCount(Context context) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putInt(KEY_RECOGNITION_COUNT, preferences.getInt(KEY_RECOGNITION_COUNT, 0) + 1).apply();
    }
}
