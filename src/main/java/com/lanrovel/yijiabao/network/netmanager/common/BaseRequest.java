/*
 * Gathers the fields NetExecutor fills by chaining setters that return the concrete subclass R.
 * The worker then reads them through the getters. Either params or jsonBody carries the payload,
 * depending on which NetExecutor entry built the request.
 */
package com.lanrovel.yijiabao.network.netmanager.common;

import java.util.Map;

/**
 * One request of the netmanager layer: method, address, headers, form params or a JSON body, the
 * caller's flag, the class to parse into (null keeps the raw text) and the listener.
 */
public class BaseRequest<L, R extends BaseRequest> {

    /**
     * GET unless setMethod is called.
     */
    private int method = NetMethod.GET;
    private String url;
    private Map<String, String> headers;
    private Map<String, String> params;
    private String jsonBody;
    /**
     * Typed Object here, though NetExecutor passes an int that is boxed to Integer.
     */
    private Object flag;
    /**
     * The class the answer is parsed into; null keeps the raw text.
     */
    private Class<?> cls;
    private L listener;

    /**
     * Unchecked: R must name the subclass itself, e.g. DataRequest extends BaseRequest<...,
     * DataRequest>.
     */
    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R setMethod(int method) {
        this.method = method;
        return self();
    }

    public R setUrl(String url) {
        this.url = url;
        return self();
    }

    public R setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return self();
    }

    public R setParams(Map<String, String> params) {
        this.params = params;
        return self();
    }

    public R setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
        return self();
    }

    public R setFlag(Object flag) {
        this.flag = flag;
        return self();
    }

    public R setCls(Class<?> cls) {
        this.cls = cls;
        return self();
    }

    public R setListener(L listener) {
        this.listener = listener;
        return self();
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public Object getFlag() {
        return flag;
    }

    public Class<?> getCls() {
        return cls;
    }

    public L getListener() {
        return listener;
    }
}
