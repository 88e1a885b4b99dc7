// Stand-in for the network helper library com.lzy.okhttputils, which no registry serves; it hands
// on to okhttp3.
package com.lzy.okhttputils.request;

public class BaseRequest {
    private final String url;

    public BaseRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
