/*
 * Wraps the "app_settings" preferences in a lazily created singleton.
 * SoftApplication.softApplication must be set before the first getInstance call.
 */
package com.lanrovel.yijiabao.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrovel.yijiabao.application.SoftApplication;

/**
 * Plain settings of the app, such as the recommendation switch.
 */
public class SharePreferenceUtils {

    private static SharePreferenceUtils instance;
    private final SharedPreferences preferences;

    private SharePreferenceUtils() {
        preferences = SoftApplication.softApplication.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static synchronized SharePreferenceUtils getInstance() {
        if (instance == null) {
            instance = new SharePreferenceUtils();
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void put(String key, boolean value) {
        // apply() writes to disk asynchronously; the new value is readable at once.
        preferences.edit().putBoolean(key, value).apply();
    }
}
