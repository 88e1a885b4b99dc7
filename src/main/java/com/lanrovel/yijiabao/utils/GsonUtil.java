package com.lanrovel.yijiabao.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for the response beans.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static Gson getGsonInfo() {
        return GSON;
    }
}
