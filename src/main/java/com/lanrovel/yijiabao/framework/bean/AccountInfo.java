package com.lanrovel.yijiabao.framework.bean;

import java.io.Serializable;

/**
 * The staff data of the logged-in account: {code, message, data}.
 */
public class AccountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public DataBean data;

    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        public String name;
        public String phone;
        public String head;
        /** yyyy-MM-dd HH:mm:ss */
        public String birthday;
        /** 0 male, 1 female */
        public int sexcode;
        public String identity;
    }
}
