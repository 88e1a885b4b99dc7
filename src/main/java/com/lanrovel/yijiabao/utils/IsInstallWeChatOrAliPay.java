/*
 * Reports whether WeChat's package is installed. getPackageInfo throws NameNotFoundException when
 * it is absent, which becomes false.
 */
package com.lanrovel.yijiabao.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class IsInstallWeChatOrAliPay {

    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
