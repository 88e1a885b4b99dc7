/*
 * Holds a list of organisations; MyOrganListAdapter shows each one's name, days and logo.
 */
package com.lanrovel.yijiabao.framework.bean;

import java.util.List;

/**
 * The caller's organisations: {code, message, data}.
 */
public class OrganBean {

    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String name;
        public String logo;
        public String days;
        public boolean isManagement;
    }
}
