package com.lanrovel.yijiabao.bean;

/**
 * The code and message of an answer, read before the caller sees it.
 */
public class ErrorBean {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
