// Stand-in for the Baidu location and map SDK's own place data, which no registry serves: a small
// table of city centres, from which the geocoding stand-in finds a city by name, and the location
// and geocoding stand-ins name a point that the platform's Geocoder does not name.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.os.Bundle;

import java.util.Locale;

/** City centres: the nearest one names a point, and a query that holds a city's name finds it. */
public class CityTable {

    /** Province, city, district, area code, latitude, longitude. */
    private static final Object[][] CITIES = {
            {"北京市", "北京市", "东城区", "110100", 39.9042, 116.4074},
            {"上海市", "上海市", "黄浦区", "310100", 31.2304, 121.4737},
            {"浙江省", "杭州市", "拱墅区", "330100", 30.2741, 120.1551},
            {"广东省", "广州市", "越秀区", "440100", 23.1291, 113.2644},
            {"西藏自治区", "拉萨市", "城关区", "540100", 29.6520, 91.1721},
    };

    /** The address of the city centre nearest to the point. */
    public static Address nearest(double latitude, double longitude) {
        Object[] nearest = null;
        double best = Double.MAX_VALUE;
        for (Object[] city : CITIES) {
            double dLat = latitude - (double) city[4];
            double dLng = longitude - (double) city[5];
            if (dLat * dLat + dLng * dLng < best) {
                best = dLat * dLat + dLng * dLng;
                nearest = city;
            }
        }
        return address(nearest);
    }

    /** The address of the first city whose name, without 市, the query holds; null when none does. */
    public static Address named(String query) {
        for (Object[] city : CITIES) {
            if (query != null && query.contains(((String) city[1]).replace("市", ""))) {
                return address(city);
            }
        }
        return null;
    }

    /** The city's area code, under "cityCode" in the extras; the district is the place's name. */
    private static Address address(Object[] city) {
        Address address = new Address(Locale.CHINA);
        address.setAdminArea((String) city[0]);
        address.setLocality((String) city[1]);
        address.setSubLocality((String) city[2]);
        address.setFeatureName((String) city[2]);
        address.setLatitude((double) city[4]);
        address.setLongitude((double) city[5]);
        Bundle extras = new Bundle();
        extras.putString("cityCode", (String) city[3]);
        address.setExtras(extras);
        return address;
    }
}
