/*
 * Sets up Firebase Analytics, Remote Config and Cloud Messaging in onCreate, then routes analytics
 * events and remote config lookups through them. The two Firebase handles are kept as fields and
 * nulled together if setup throws. Every analytics event and remote config call checks both
 * handles and silently does nothing when either is null, so onCreate must run first. Remote config
 * values are not returned: they are sent asynchronously to EventSystem under a code the caller
 * supplies. The event helpers validate their strings, build a Bundle and share one private logging
 * path.
 */
package com.alvelix.plugin.customize.firebase;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;

public class FirebaseMgr {

    private static FirebaseMgr instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FirebaseMgr getInstance() {
        if (instance == null) {
            instance = new FirebaseMgr();
        }
        return instance;
    }

    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public void onCreate(Context context) {
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // With a minimum fetch interval of 3600 seconds, a fetchAndActivate within an hour of
            // the last fetch uses cached values instead of going to the network.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);


            // The messaging token is requested asynchronously and is only logged, never stored or
            // passed on; a failed request is logged and otherwise ignored.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        LogUtils.getInstance().Log_Push(" Fetching FCM registration token failed = " + task.getException());
                        return;
                    }

                    // Get new FCM registration token
                    String token = task.getResult();

                    // Log the token
                    LogUtils.getInstance().Log_Push(" firebase token = " + token);

                }
            });
        } catch (Exception e) {
            // Both handles are cleared together, so partial setup never leaves one usable; the
            // null checks elsewhere then treat Firebase as unavailable.
            mFirebaseAnalytics = null;
            mFirebaseRemoteConfig = null;
        }
    }


    /**
     * Calls FirebaseMessaging directly and does not depend on the handles set in onCreate.
     */
    public void setMessagainEnabled(boolean enableMsg){
        FirebaseMessaging.getInstance().setNotificationDelegationEnabled(enableMsg);
    }

    /**
     * Goes through logEvent, so the same null checks and swallowed exceptions apply.
     */
    public void postEvent(String name, Bundle params) {
        logEvent(name, params);
    }

    public void registerForRemoteNotifications() {

    }

    public void getUserToken(){

    }


    /*
     * @param key 远程配置的key
     * @param code 事件的code 用于注册回调
     * */
    public void getRemoteConfig(final String key, final int code) {
        if (mFirebaseRemoteConfig == null || mFirebaseAnalytics == null) {
            return;
        }
        try {
            // Passing PluginMgr as the Activity ties the listener to that activity's lifecycle, so
            // it is removed when the activity stops.
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(PluginMgr.getInstance(), new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        boolean updated = task.getResult();
                        // Success is reported even when the fetch changed nothing; a key with no
                        // value yields Remote Config's default empty string.
                        final String value = mFirebaseRemoteConfig.getString(key);
                        EventSystem.getInstance().onReceiveEvent(code, value);
                        LogUtils.getInstance().Log_Firebase(" 远程配置获取成功 key = " + key + ", value = " + value);

                    } else {
                        // A failure sends the same code with an empty string, so receivers cannot
                        // tell a failed fetch from an empty value.
                        EventSystem.getInstance().onReceiveEvent(code, ""); // 获取失败走默认值
                        LogUtils.getInstance().Log_Firebase(" 远程配置获取失败！");

                    }
                }
            });
        } catch (Exception ignored) {
        }

    }

    //////////////////////////////////////////////////////////firebase 事件上报-begin//////////////////////////////////////////////////////////

    public void eventLevelUp(String level) {
        if (ParseUtils.isBlankString(level)) {
            return;
        }
        Bundle bundle = new Bundle();
        // ITEM_NAME holds the name of the LEVEL parameter, and VALUE carries the level text
        // itself.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, FirebaseAnalytics.Param.LEVEL);
        bundle.putString(FirebaseAnalytics.Param.VALUE, level);
        logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
    }

    public void eventEarnVirtualCurrency(String virtualCurrencyName, String value) {
        // Both the currency name and the amount must be non-blank, or nothing is logged.
        if (ParseUtils.isBlankString(virtualCurrencyName) || ParseUtils.isBlankString(value)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, virtualCurrencyName);
        bundle.putString(FirebaseAnalytics.Param.VALUE, value);
        logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, bundle);
    }

    public void eventSpendVirtualCurrency(String virtualCurrencyName, String value) {
        if (ParseUtils.isBlankString(virtualCurrencyName) || ParseUtils.isBlankString(value)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, virtualCurrencyName);
        bundle.putString(FirebaseAnalytics.Param.VALUE, value);
        logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);
    }


    //////////////////////////////////////////////////////////firebase 事件上报-end//////////////////////////////////////////////////////////

    private void logEvent(String eventName, Bundle bundle) {
        try {
            // Both handles are required even though only analytics is used here; because onCreate
            // nulls them together, either one being null means setup failed or has not run.
            if (mFirebaseRemoteConfig == null || mFirebaseAnalytics == null) {
                return;
            }
            mFirebaseAnalytics.logEvent(eventName, bundle);
        } catch (Exception ignored) {
        }
    }

    private void testCrash() {
        // The exception is thrown inside the posted runnable on the UI thread, which crashes the
        // app; the method itself returns normally.
        PluginMgr.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException("Test Crash"); // Force a crash
            }
        });
    }
}
