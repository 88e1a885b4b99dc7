/*
 * Delegates to DisplayUtil, so the rounding is identical.
 */
package com.lanrovel.yijiabao.utils;

import android.content.Context;

public class DpUtil {

    public static int dip2px(Context context, float dpValue) {
        return DisplayUtil.dip2px(context, dpValue);
    }
}
