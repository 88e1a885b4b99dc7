package com.lanrovel.yijiabao.framework.bean;

/**
 * A hot city.
 */
public class CityGridViewBean {

    public String areaname;
    public String areacode;
}
