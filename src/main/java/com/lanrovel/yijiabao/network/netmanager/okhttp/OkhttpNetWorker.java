/*
 * Sends each request on a shared background pool and hands the outcome to the listener on the main
 * thread. request() wraps the listener and flag in a callback, runs the blocking call, and turns
 * the response or exception into a BaseNetResponse. build() turns the BaseRequest into an OkHttp
 * Request. deliver() posts the result to the main thread. All requests share one client and the
 * common-header map given at construction, which build() reads on each call.
 */
package com.lanrovel.yijiabao.network.netmanager.okhttp;

import com.alibaba.fastjson.JSON;
import com.lanrovel.yijiabao.network.netmanager.common.BaseNetResponse;
import com.lanrovel.yijiabao.network.netmanager.common.BaseNetWorker;
import com.lanrovel.yijiabao.network.netmanager.common.BaseRequest;
import com.lanrovel.yijiabao.network.netmanager.common.NetMethod;
import com.lanrovel.yijiabao.network.netmanager.common.NetResponseListener;
import com.lanrovel.yijiabao.network.netmanager.interceptor.OAuthInterceptor;
import com.lanrovel.yijiabao.network.netmanager.interceptor.TokenInterceptor;
import com.lanrovel.yijiabao.network.netmanager.mock.MockServer;
import com.lanrovel.yijiabao.network.schedulers.Schedulers;
import com.lzy.okhttputils.interceptor.LoggerInterceptor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Carries out the netmanager requests on okhttp3. GET sends the params as a query, the other
 * methods as a form body, or the JSON body when there is one. Every answer passes through the
 * OAuthInterceptor (code 800 ends the session) on the main thread; the listener hears it only
 * when the interceptor did not handle it.
 */
public class OkhttpNetWorker extends BaseNetWorker {

    /**
     * Content type of JSON bodies; UTF-8 is how RequestBody.create encodes the string.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client for all requests. Application interceptors run in the order added, so the logger
     * sees the request after TokenInterceptor has changed it.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(new TokenInterceptor())
            .addInterceptor(new LoggerInterceptor("OkhttpNetWorker", true))
            .build();

    private final Map<String, String> commonHeaders;

    public OkhttpNetWorker(Map<String, String> commonHeaders) {
        this.commonHeaders = commonHeaders;
    }

    @Override
    public void request(final BaseRequest<NetResponseListener, ?> request) {
        // The request's flag must be an Integer or null, or the cast throws before anything is
        // sent.
        final AbsCallbackWrapper<String, Integer, NetResponseListener> callback =
                new AbsCallbackWrapper<String, Integer, NetResponseListener>(request.getListener(), (Integer) request.getFlag()) {
                    @Override
                    public String convertSuccess(Response response) throws Exception {
                        // Runs on the background thread and reads the whole body into memory; the
                        // body can be read only once.
                        return response.body().string();
                    }

                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        BaseNetResponse netResponse = new BaseNetResponse().setFlag(getFlag())
                                .setStatusCode(response.code()).setHeaders(response.headers().toMultimap())
                                .setResponse(body);
                        try {
                            // Delivery counts as success only when getExtra() is non-null after
                            // this step; if parsing throws, the exception is recorded instead.
                            netResponse.setExtra(new MockServer().parseResponse(body, request.getCls()));
                        } catch (Exception e) {
                            netResponse.setException(e);
                        }
                        deliver(getListener(), netResponse, netResponse.getExtra() != null);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // response is null when the failure came before any answer, for example a
                        // malformed URL or a timeout, so the status is then -1.
                        BaseNetResponse netResponse = new BaseNetResponse().setFlag(getFlag()).setException(e)
                                .setStatusCode(response == null ? -1 : response.code())
                                .setMessage(e == null ? null : e.getMessage());
                        deliver(getListener(), netResponse, false);
                    }
                };
        Schedulers.getInstance().background(new Runnable() {
            @Override
            public void run() {
                // Both start null so the catch and finally blocks can tell how far the call got.
                Call call = null;
                Response response = null;
                try {
                    call = client.newCall(build(request));
                    response = call.execute();
                    // A non-2xx answer becomes an error, for example a 404 is reported with the
                    // message "HTTP 404" and status 404.
                    if (!response.isSuccessful()) {
                        callback.onError(call, response, new java.io.IOException("HTTP " + response.code()));
                        return;
                    }
                    // An IOException while reading the body lands in the catch, so it is reported
                    // with the real status, for example 200.
                    callback.onSuccess(callback.convertSuccess(response), call, response);
                } catch (Exception e) {
                    callback.onError(call, response, e);
                } finally {
                    if (response != null) {
                        // Runs on the early return too; it releases the connection once the body
                        // has been read.
                        response.close();
                    }
                }
            }
        });
    }

    private Request build(BaseRequest<NetResponseListener, ?> request) {
        Request.Builder builder = new Request.Builder();
        // Common headers go first; header() replaces by name, so a per-request header of the same
        // name wins.
        putHeaders(builder, commonHeaders);
        putHeaders(builder, request.getHeaders());
        Map<String, String> params = request.getParams();
        // A JSON body is always POSTed, whatever the method, and the params are not sent.
        if (request.getJsonBody() != null) {
            return builder.url(request.getUrl()).post(RequestBody.create(JSON_TYPE, request.getJsonBody())).build();
        }
        if (request.getMethod() == NetMethod.GET) {
            HttpUrl.Builder url = HttpUrl.get(request.getUrl()).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A null value becomes an empty parameter, for example "a=" in the query.
                    url.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            return builder.url(url.build()).get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // PUT, DELETE and PATCH keep their names; any other method, null included, is sent as
        // POST, all with the form body.
        String method = request.getMethod() == NetMethod.PUT ? "PUT" : request.getMethod() == NetMethod.DELETE ? "DELETE"
                : request.getMethod() == NetMethod.PATCH ? "PATCH" : "POST";
        return builder.url(request.getUrl()).method(method, form.build()).build();
    }

    private static void putHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // OkHttp's builder rejects null names and values, so such entries are skipped
                // rather than failing the request.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private static void deliver(final NetResponseListener listener, final BaseNetResponse response, final boolean success) {
        // Posting to the main thread lets listeners touch views.
        Schedulers.getInstance().mainThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    try {
                        // Only successes are offered to the interceptor; when it returns true, the
                        // listener is not called.
                        if (OAuthInterceptor.getInstance().intercept(response)) {
                            return;
                        }
                    } catch (RuntimeException e) {
                        // a body that is not an error object is the listener's alone
                    }
                }
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onNetResponse(response);
                } else {
                    listener.onNetError(response);
                }
            }
        });
    }

    /** The JSON text of a body map; null values are left out. */
    public static String toJson(Map<String, String> body) {
        return JSON.toJSONString(body);
    }
}
