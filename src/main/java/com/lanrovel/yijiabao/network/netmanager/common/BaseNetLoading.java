package com.lanrovel.yijiabao.network.netmanager.common;

/**
 * Progress of a running request, handed to NetLoadingListener.onProgress.
 */
public class BaseNetLoading<T extends BaseNetLoading> {
}
