package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Play services internal helper zzahn (not served on Maven Central): only the
 * member the app calls. runOnUiThread runs the runnable on the main thread, at once when called
 * there, otherwise posted to the main looper.
 */
public class zzahn {

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
