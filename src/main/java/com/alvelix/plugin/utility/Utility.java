package com.alvelix.plugin.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alvelix.plugin.context.DexApplication;

public class Utility {

    /**
     * True when the app is debuggable. A null context, before PluginMgr exists, is not.
     */
    public static boolean isDebug(Context context) {
        if (context == null) return false;
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The application's manifest meta-data value for key, or "" when there is none.
     */
    public static String getInfoString(String key) {
        try {
            DexApplication app = DexApplication.instance;
            Bundle metaData = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String value = metaData != null ? metaData.getString(key) : null;
            return value != null ? value : "";
        } catch (Exception e) {
            return "";
        }
    }
}
