/*
 * Holds one city row for the city list and its adapter. Every field is a String with a getter and
 * setter.
 */
package com.lanrovel.yijiabao.framework.bean;

/**
 * A city of the city list: name, area code, pinyin, whether it is open ("N" when not).
 */
public class CityListBean {

    private String areaname;
    private String areacode;
    /**
     * SelectCityAdapter's filter lower-cases this and matches a typed query as its prefix.
     */
    private String pinyinbrefcode;
    /**
     * Passed unchanged to the adapter's listener when the city is tapped.
     */
    private String openstate;
    /**
     * Only its first character is used, upper-cased, for grouping and headers; null or empty
     * groups the city under '#'.
     */
    private String firstLetter;

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getPinyinbrefcode() {
        return pinyinbrefcode;
    }

    public void setPinyinbrefcode(String pinyinbrefcode) {
        this.pinyinbrefcode = pinyinbrefcode;
    }

    public String getOpenstate() {
        return openstate;
    }

    public void setOpenstate(String openstate) {
        this.openstate = openstate;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
