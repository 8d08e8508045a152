/*
 * Lazily created singleton that forwards analytics to the data-agent SDK. onCreate(Application)
 * initializes the SDK with its debug log off and logs the result, and the track and set methods
 * pass maps straight through. postEvent and postEventByUser accept JSON text, log it, and copy its
 * top-level keys into a map for sending only when Utility.isDebug reports false. The remaining
 * lifecycle hooks are empty.
 */
package com.alvelix.plugin.customize.easPro;

import android.app.Application;

import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;
import com.zenratra.sdk.dataacqu.utils.DataUtil;
import com.zenratra.utils.CacheUtils;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.Utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EASProMgr {


    private static EASProMgr instance;

    public static EASProMgr getInstance() {
        if (instance == null) {
            instance = new EASProMgr();
        }
        return instance;
    }

    public void onCreate(Application application) {
        // Exceptions thrown by init are swallowed here, so only onInitFailed reports a failure.
        try {
            //是否打印调试日志
            YFDataAgent.setLogSwitch(false);
            YFDataAgent.init(application, new AcquInitCallBack() {
                @Override
                public void onInitSuccess() {
                    LogUtils.getInstance().Log_EASPro(" 初始化成功 ");
                }

                @Override
                public void onInitFailed(String s) {
                    LogUtils.getInstance().Log_EASPro(" 初始化失败 s = " + s);
                }
            });
        } catch (Exception e) {

        }
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * 事件上传
     *
     * @param event
     * @param properties
     */
    public void trackEvents(String event, Map<String, Object> properties) {
        // Only this forwarder catches exceptions; the user-property and account forwarders below
        // let them reach the caller.
        try {
            YFDataAgent.trackEvents(event, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户属性上传
     *
     * @param properties
     */
    public void trackUserSet(Map<String, Object> properties) {
        YFDataAgent.trackUserSet(properties);
    }

    public void trackUserAdd(Map<String, Object> properties) {
        YFDataAgent.trackUserAdd(properties);
    }

    /**
     * 设置用户属性，仅设置一次保留第一个值
     */
    public void trackUserSetOnce(Map<String, Object> properties) {
        YFDataAgent.trackUserSetOnce(properties);
    }

    /**
     * 设置登陆帐号的ID
     *
     * @param openId
     * @param type
     */
    public void setLoginAccount(String openId, String type) {
        YFDataAgent.setLoginAccount(openId, type);
    }

    /**
     * @param time 暂停时间
     */
    public void setExitTime(int time) {
        YFDataAgent.setExitTime(time);
    }

    /**
     * 自定义Events 上传
     * @param event_json -
     */
    public void postEvent(String event_json) {
        try{
        JSONObject json = new JSONObject(event_json);
        // The log line is written before the debug check, so debug builds still show every event
        // while uploading nothing.
        LogUtils.getInstance().Log_Event(" - event - " + json.toString());
        if (!Utility.isDebug(PluginMgr.getInstance())) {
            Map<String , Object> properties = new HashMap<>();
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                if (key != null) {
                    // Values keep their JSON types, so nested objects arrive as JSONObject and
                    // arrays as JSONArray.
                    properties.put(key, json.get(key));
                }
            }
            // event_id becomes the event name and is removed from the properties:
            // {"event_id":"level_up","lv":3} is sent as level_up with {lv=3}. A non-string
            // event_id fails the cast, and the outer catch drops the whole event.
            if (properties.containsKey("event_id")) {
                String event_id = (String) properties.get("event_id");
                properties.remove("event_id");
                trackEvents(event_id, properties);
            } else {
                LogUtils.getInstance().Log_Event(" 错误！！！！不存在event_id " + json.toString());
            }
        }
        } catch (Exception e) {

        }
    }
    /**
     * 自定义User 上传
     * @param user_json -
     */
    public void postEventByUser(String user_json) {
        try{
            JSONObject json = new JSONObject(user_json);
            LogUtils.getInstance().Log_Event(" - user - " + json.toString());
            if (!Utility.isDebug(PluginMgr.getInstance())) {
                Map<String , Object> properties = new HashMap<>();
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    if (key != null) {
                        properties.put(key, json.get(key));
                    }
                }
                // Every top-level key is sent as a user property, and no key is removed.
                trackUserSet(properties);
            }
        } catch (Exception e) {

        }
    }
    public String Get__did() {
        // Returns "__did" from the SDK cache, or an empty string when DataUtil returns no cache.
        CacheUtils cache = DataUtil.getCache();
        return cache != null ? cache.getString("__did") : "";
    }
}
