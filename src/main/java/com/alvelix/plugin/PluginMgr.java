package com.alvelix.plugin;

import android.app.Activity;
import android.os.Bundle;

import com.alvelix.plugin.customize.fineAds.FineAdsMgr;
import com.alvelix.plugin.customize.firebase.FirebaseMgr;

/**
 * The plug-in's launcher activity: starts ads and Firebase, and hands the lifecycle on to FineAdsMgr.
 * getInstance() is null until it is created.
 */
public class PluginMgr extends Activity {

    private static PluginMgr instance = null;

    public static PluginMgr getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        FineAdsMgr.getInstance().onCreate(this);
        FirebaseMgr.getInstance().onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FineAdsMgr.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FineAdsMgr.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FineAdsMgr.getInstance().onDestroy(this);
    }
}
