/*
 * Carries one request's outcome back to a listener through fluent setters that return the concrete
 * subclass, so calls chain without casts. Fields start empty apart from the status code. getExtra
 * returns the parsed object typed as T.
 */
package com.lanrovel.yijiabao.network.netmanager.common;

import java.util.List;
import java.util.Map;

/**
 * What a request brought back: the HTTP status, the raw text, the parsed object (extra), or the
 * exception that stopped it.
 *
 * @param <T> the type of the parsed object
 * @param <R> the concrete type, for the fluent setters
 */
public class BaseNetResponse<T, R extends BaseNetResponse> {

    /**
     * Starts as NetStatusCode.UNKNOWN_ERROR, so a response that is never given a status reads as
     * that error.
     */
    private int statusCode = NetStatusCode.UNKNOWN_ERROR;
    private String message;
    private String serverMsg;
    private String localMsg;
    private String content;
    private Map<String, List<String>> headers;
    private Object extra;
    private Throwable exception;
    private String response;
    private Integer flag;
    private boolean fromCache;

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public R setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return self();
    }

    public String getMessage() {
        return message;
    }

    public R setMessage(String message) {
        this.message = message;
        return self();
    }

    public String getServerMsg() {
        return serverMsg;
    }

    public R setServerMsg(String serverMsg) {
        this.serverMsg = serverMsg;
        return self();
    }

    public String getLocalMsg() {
        return localMsg;
    }

    public String getContent() {
        return content;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public R setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
        return self();
    }

    /**
     * The cast is unchecked because of erasure. A wrong T only fails where the caller uses the
     * value, not here.
     */
    @SuppressWarnings("unchecked")
    public T getExtra() {
        return (T) extra;
    }

    public R setExtra(Object extra) {
        this.extra = extra;
        return self();
    }

    public Throwable getException() {
        return exception;
    }

    public R setException(Throwable exception) {
        this.exception = exception;
        return self();
    }

    public String getResponse() {
        return response;
    }

    public R setResponse(String response) {
        this.response = response;
        return self();
    }

    /**
     * Boxed, so it is null until setFlag is called; unboxing it before then throws.
     */
    public Integer getFlag() {
        return flag;
    }

    public R setFlag(Integer flag) {
        this.flag = flag;
        return self();
    }

    /**
     * False unless setFromCache(true) is called.
     */
    public boolean isFromCache() {
        return fromCache;
    }

    public R setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
        return self();
    }
}
