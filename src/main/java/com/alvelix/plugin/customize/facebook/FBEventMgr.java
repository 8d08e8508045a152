package com.alvelix.plugin.customize.facebook;

import android.content.Context;

/**
 * Nothing in this version uses Facebook; the start-up hook is kept for DexApplication.
 */
public class FBEventMgr {

    private static FBEventMgr instance;

    public static FBEventMgr getInstance(){
        if (instance == null){
            instance = new FBEventMgr();
        }
        return instance;
    }

    public void ApplicationonCreate(Context context) {
    }
}
