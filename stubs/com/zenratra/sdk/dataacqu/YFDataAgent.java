// Stand-in for the analytics SDK's YFDataAgent (the SDK and its server are served by no registry).
// init makes a device id once and keeps it under "__did"; every track/set call is recorded in logcat
// under the tag "YFDataAgent", where a run and a test read it back.
package com.zenratra.sdk.dataacqu;

import android.app.Application;
import android.util.Log;

import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;
import com.zenratra.sdk.dataacqu.utils.DataUtil;
import com.zenratra.utils.CacheUtils;

import java.util.Map;
import java.util.UUID;

public class YFDataAgent {
    public static final String TAG = "YFDataAgent";

    public static void setLogSwitch(boolean on) {
    }

    public static void init(Application application, AcquInitCallBack callBack) {
        CacheUtils cache = new CacheUtils(application);
        if (cache.getString("__did").isEmpty()) {
            cache.putString("__did", UUID.randomUUID().toString());
        }
        DataUtil.setCache(cache);
        callBack.onInitSuccess();
    }

    public static void trackEvents(String event, Map<String, Object> properties) {
        Log.i(TAG, "trackEvents " + event + " " + properties);
    }

    public static void trackUserSet(Map<String, Object> properties) {
        Log.i(TAG, "trackUserSet " + properties);
    }

    public static void trackUserAdd(Map<String, Object> properties) {
        Log.i(TAG, "trackUserAdd " + properties);
    }

    public static void trackUserSetOnce(Map<String, Object> properties) {
        Log.i(TAG, "trackUserSetOnce " + properties);
    }

    public static void setLoginAccount(String openId, String type) {
        Log.i(TAG, "setLoginAccount " + openId + " " + type);
    }

    public static void setExitTime(int time) {
        Log.i(TAG, "setExitTime " + time);
    }
}
