package com.lanrovel.yijiabao.network.netmanager.common;

/**
 * Carries out requests on a transport.
 *
 * @param <F>  the flag type of the requests
 * @param <L>  the response listener type
 * @param <LL> the loading listener type
 */
public abstract class AbsNetWorker<F, L, LL> {

    public abstract void request(BaseRequest<L, ?> request);
}
