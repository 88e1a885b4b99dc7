package com.lanrovel.yijiabao.framework.bean;

/**
 * The located place: the city (without "市"), its area code, the nearest place name and the
 * coordinates.
 */
public class LocationBean {

    public String city;
    public String cityCode;
    public String address_detail;
    public String latitude;
    public String Longitude;
}
