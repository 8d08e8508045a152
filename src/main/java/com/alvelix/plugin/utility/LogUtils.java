/*
 * Routes tagged messages to Android's info log, each helper adding a fixed tag, and drops every
 * message unless Utility.isDebug reports debug mode for the PluginMgr instance.
 */
package com.alvelix.plugin.utility;

import android.util.Log;

import com.alvelix.plugin.PluginMgr;

public class LogUtils {

    private static LogUtils instance;

    public static LogUtils getInstance() {
        if (instance == null) {
            instance = new LogUtils();
        }
        return instance;
    }

    /**
     * The debug check runs on every call, so logging follows the current flag rather than the
     * value at startup.
     */
    public void Log(String name, String msg) {
        if (Utility.isDebug(PluginMgr.getInstance()) == false) return;
        Log.i(name, msg);
    }

    public void Log_Test(String msg) {
        Log("Focus-Test", msg);
    }

    /**
     * The tag is the prefix joined with type, so Log_IAP logs under "Focus-Strategy-IAP " with a
     * trailing space.
     */
    public void Log_Strategy(String type, String msg) {
        Log("Focus-Strategy" + type, msg);
    }

    public void Log_RATE(String msg) {
        Log_Strategy("-RATE ", msg);
    }

    public void Log_SPLASH(String msg) {
        Log_Strategy("-Splash ", msg);
    }

    public void Log_NGS(String msg) {
        Log_Strategy("-NGS ", msg);
    }

    public void Log_VIDEO(String msg) {
        Log_Strategy("-VIDEO ", msg);
    }

    public void Log_IAP(String msg) {
        Log_Strategy("-IAP ", msg);
    }

    public void Log_Promotion(String msg) {
        Log_Strategy("-Log_Promotion ", msg);
    }

    public void Log_Event(String msg) {
        Log("Focus-EVENT", msg);
    }

    public void Log_EASPro(String msg) {
        Log("Focus-EASPRO", msg);
    }

    public void Log_Time(String msg) {
        Log("Focus-Time", msg);
    }

    public void Log_Firebase(String msg) {
        Log("Focus-Firebase", msg);
    }

    public void Log_DeepLink(String msg) {
        Log("Focus-DeepLink", msg);
    }

    public void Log_Auth(String msg) {
        Log("Focus-Auth", msg);
    }

    public void Log_Push(String msg) {
        Log("Focus-Push", msg);
    }


}
