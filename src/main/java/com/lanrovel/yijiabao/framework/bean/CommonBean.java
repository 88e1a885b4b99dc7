package com.lanrovel.yijiabao.framework.bean;

/**
 * {code, message, data} of a plain answer, such as the account balance in data.
 */
public class CommonBean {

    public int code;
    public String message;
    public String data;
}
