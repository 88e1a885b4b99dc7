// Stand-in for the Baidu location and map SDK, which no registry serves. It hands on to the
// platform: android.location.LocationManager for fixes and android.location.Geocoder for geocoding.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    static Context context;

    /** The application context given to SDKInitializer.initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}
