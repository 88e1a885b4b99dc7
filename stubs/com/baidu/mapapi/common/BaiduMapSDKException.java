// Stand-in for the Baidu location and map SDK, which no registry serves. It hands on to the
// platform: android.location.LocationManager for fixes and android.location.Geocoder for geocoding.
package com.baidu.mapapi.common;

public class BaiduMapSDKException extends RuntimeException {
    public BaiduMapSDKException(String message) {
        super(message);
    }
}
