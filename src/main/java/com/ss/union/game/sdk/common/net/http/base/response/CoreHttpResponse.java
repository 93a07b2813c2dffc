/*
 * Wraps a raw okhttp3 Response, unchanged, in a public final field.
 */
package com.ss.union.game.sdk.common.net.http.base.response;

import com.bytedance.sdk.adnet.game.ok3.okhttp3.Response;

/**
 * 原始http响应
 */
public class CoreHttpResponse {
    public final Response response;

    public CoreHttpResponse(Response response) {
        this.response = response;
    }
}
