/*
 * Keeps one shared executor. It builds DataRequests from form or JSON arguments and offers each to
 * the MockServer before the okhttp worker. The worker is given the commonHeaders map itself, so
 * later header changes apply to every following request.
 */
package com.lanrovel.yijiabao.network.netmanager.common;

import com.lanrovel.yijiabao.network.netmanager.mock.MockServer;
import com.lanrovel.yijiabao.network.netmanager.okhttp.OkhttpNetWorker;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry of the netmanager layer. Requests under MockServer's address are answered locally, the
 * others go to the okhttp worker with the common headers.
 */
public class NetExecutor {

    /**
     * Created lazily; the synchronized getInstance ensures only one instance even with concurrent
     * first calls.
     */
    private static NetExecutor instance;
    private final Map<String, String> commonHeaders = new HashMap<>();
    /**
     * The worker receives this same map instance, which is why setCommonHeaders clears and refills
     * it instead of assigning a new map.
     */
    private final OkhttpNetWorker worker = new OkhttpNetWorker(commonHeaders);
    private final MockServer mockServer = new MockServer();

    public static synchronized NetExecutor getInstance() {
        if (instance == null) {
            instance = new NetExecutor();
        }
        return instance;
    }

    /**
     * Replaces the headers sent with every request; null values are not sent.
     */
    public synchronized void setCommonHeaders(Map<String, String> headers) {
        commonHeaders.clear();
        // headers must be non-null: HashMap.putAll(null) throws NullPointerException after the old
        // headers are already cleared.
        commonHeaders.putAll(headers);
    }

    public void formRequest(int method, String url, Map<String, String> headers, Map<String, String> params,
                            int flag, String tag, Class<?> cls, NetResponseListener listener) {
        // The int flag is boxed into BaseRequest's Object flag.
        execute(new DataRequest().setMethod(method).setUrl(url).setHeaders(headers).setParams(params)
                .setFlag(flag).setCls(cls).setListener(listener));
    }

    public void jsonRequestPost(String url, Map<String, String> headers, Map<String, String> body,
                                int flag, String tag, Class<?> cls, NetResponseListener listener) {
        // A null map is serialised as an empty map, so the server still gets a JSON object.
        jsonRequestPost(url, headers, OkhttpNetWorker.toJson(body == null ? new HashMap<String, String>() : body),
                flag, tag, cls, listener);
    }

    public void jsonRequestPost(String url, Map<String, String> headers, String body,
                                int flag, String tag, Class<?> cls, NetResponseListener listener) {
        // A null string body becomes "{}" for the same reason.
        execute(new DataRequest().setMethod(NetMethod.POST).setUrl(url).setHeaders(headers)
                .setJsonBody(body == null ? "{}" : body).setFlag(flag).setCls(cls).setListener(listener));
    }

    private void execute(DataRequest request) {
        // The mock is consulted first; only when intercept returns false does the request reach
        // the network.
        if (!mockServer.intercept(request.getListener(), request)) {
            worker.request(request);
        }
    }
}
