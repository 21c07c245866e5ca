/*
 * Wraps android.util.Log so that v, d and e write only while debuggable is true. The flag stays
 * false until init copies FLAG_DEBUGGABLE from the application info, so logging before init prints
 * nothing.
 */
package kr.cylevia.recognitionlib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Logging that speaks only in a debuggable build; init reads the flag from the application.
 */
public class DebugUtil {

    private static boolean debuggable = false;

    public static void init(Context context) {
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Lets callers gate other debug output, such as TranslationTask's stack traces, on the same
     * flag.
     */
    public static boolean isDebuggable() {
        return debuggable;
    }

    public static void v(String tag, String message) {
        if (debuggable) Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        if (debuggable) Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        if (debuggable) Log.e(tag, message);
    }
}
