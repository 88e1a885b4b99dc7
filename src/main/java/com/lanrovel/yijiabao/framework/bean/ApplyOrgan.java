package com.lanrovel.yijiabao.framework.bean;

/**
 * An organisation to join: {code, message, data: {logo, name, count}}.
 */
public class ApplyOrgan {

    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String logo;
        public String name;
        public int count;
    }
}
