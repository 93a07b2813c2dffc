/*
 * Static entry that hands out GET, POST and download requests from one lazily built NetClientImpl.
 */
package com.ss.union.game.sdk.common.net;

import com.ss.union.game.sdk.common.net.http.base.in.ACoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestDownload;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;

/**
 * SDK的网络请求入口。第一次请求时创建并初始化NetClientImpl，
 * httpDns和TNC用与其初始化时相同的sdkDemoAid。
 */
public class CoreNetClient {
    private static ACoreNetClient client;

    /**
     * Synchronized so concurrent first calls build a single client; it is assigned only after
     * init, and the context and app id are read once, at that first call.
     */
    private static synchronized ACoreNetClient client() {
        if (client == null) {
            ACoreNetClient impl = new NetClientImpl();
            impl.init(GlobalApplicationUtils.getContext(), AppIdManager.sdkDemoAid());
            client = impl;
        }
        return client;
    }

    public static ACoreRequestGet get(String url) {
        return client().get(url);
    }

    public static ACoreRequestPost post(String url) {
        return client().post(url);
    }

    public static ACoreRequestDownload download(String url) {
        return client().download(url);
    }
}
