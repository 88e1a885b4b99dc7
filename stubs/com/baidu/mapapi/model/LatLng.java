// Stand-in for the Baidu location and map SDK, which no registry serves. It hands on to the
// platform: android.location.LocationManager for fixes and android.location.Geocoder for geocoding.
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
