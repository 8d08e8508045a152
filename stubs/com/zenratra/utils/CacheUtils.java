// Stand-in for the analytics SDK's CacheUtils (the SDK is served by no registry): its values in the app's preferences.
package com.zenratra.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheUtils {
    private final SharedPreferences preferences;

    public CacheUtils(Context context) {
        preferences = context.getSharedPreferences("zenratra_cache", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
