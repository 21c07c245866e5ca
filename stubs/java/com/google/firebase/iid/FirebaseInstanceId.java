/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase instance id, not served at the
 * version the app uses). No messaging server exists here, so the token is made on this device: a
 * random URL-safe string, created on first use and kept for the life of the process.
 */
package com.google.firebase.iid;

import android.util.Base64;

import java.security.SecureRandom;

public final class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        }
        return token;
    }
}
