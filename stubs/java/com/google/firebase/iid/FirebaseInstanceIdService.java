/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase instance id, removed
 * from the served versions). A started service: each intent it is started with (the
 * INSTANCE_ID_EVENT the manifest registers) calls onTokenRefresh on a worker thread, as the
 * library did, so a long callback does not hold up the main thread.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onTokenRefresh();
                stopSelf(startId);
            }
        }, "FirebaseInstanceIdService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
