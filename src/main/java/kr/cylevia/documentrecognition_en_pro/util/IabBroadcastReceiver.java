package kr.cylevia.documentrecognition_en_pro.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver to notify the main activity of changes in the in-app
 * billing system.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    // The broadcast action to listen for
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    // The listener which will be notified of the broadcast
    private final IabBroadcastReceiver$IabBroadcastListener listener;

    /**
     * A null listener is accepted. onReceive then does nothing.
     */
    public IabBroadcastReceiver(IabBroadcastReceiver$IabBroadcastListener listener) {
        this.listener = listener;
    }

    /**
     * The intent is not inspected, so every delivered broadcast triggers the listener.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.listener != null) {
            this.listener.receivedBroadcast();
        }
    }
}
