package com.lanrovel.yijiabao.utils;

import android.util.Log;

/**
 * Page-view records, kept in the log under the tag "burying_point".
 */
public class BuryingPointUtil {

    public static void setBuryingPoint(String pageName) {
        Log.i("burying_point", "page=" + pageName);
    }
}
