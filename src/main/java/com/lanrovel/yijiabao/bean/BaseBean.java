package com.lanrovel.yijiabao.bean;

/**
 * {code, message} of the write-off check; code 0 is a code that may be written off.
 */
public class BaseBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
