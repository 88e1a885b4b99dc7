// Stand-in for the Baidu location and map SDK, which no registry serves. It hands on to the
// platform: android.location.LocationManager for fixes and android.location.Geocoder for geocoding.
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.mapapi.common.BaiduMapSDKException;

public class SDKInitializer {

    private static boolean agreePrivacy;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    /** Refuses to start before the user agreed to the privacy terms, as the SDK does. */
    public static void initialize(Context context) throws BaiduMapSDKException {
        if (!agreePrivacy) {
            throw new BaiduMapSDKException("privacy not agreed");
        }
        BMapManager.context = context.getApplicationContext();
    }

    /** Fixes are always given as the platform reports them. */
    public static void setCoordType(CoordType type) {
    }
}
