// Stand-in for Firebase Cloud Messaging (it needs Google Play services and Google's servers, which can't be had
// here). getToken answers one token made on first use; the delegation switch is recorded in logcat.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    public static final String TAG = "FirebaseMessaging";
    private static FirebaseMessaging instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }

    public Task<Void> setNotificationDelegationEnabled(boolean enable) {
        Log.i(TAG, "notification delegation enabled = " + enable);
        return Tasks.forResult(null);
    }
}
