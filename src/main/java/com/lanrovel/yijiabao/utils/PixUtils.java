/*
 * Reads a dimension resource in pixels, scaled by density, without rounding.
 */
package com.lanrovel.yijiabao.utils;

import android.content.Context;

public class PixUtils {

    /**
     * The dimension in pixels, unrounded.
     */
    public static float getDimensDp(Context context, int dimenId) {
        return context.getResources().getDimension(dimenId);
    }
}
