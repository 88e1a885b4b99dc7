package com.lanrovel.yijiabao.framework.bean;

/**
 * The answer of a file upload: {code, message, data: {path}}.
 */
public class PictureBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
