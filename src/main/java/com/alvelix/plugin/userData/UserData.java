package com.alvelix.plugin.userData;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvelix.plugin.context.DexApplication;

/**
 * The app's own SharedPreferences.
 */
public class UserData {

    private static UserData instance;

    public static UserData getInstance() {
        if (instance == null) {
            instance = new UserData();
        }
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return DexApplication.instance.getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    /**
     * Whether ads may be shown; true until the game stores otherwise under "CanShowAds".
     */
    public boolean getCanShowAds() {
        return getSharedPreferences().getBoolean("CanShowAds", true);
    }
}
