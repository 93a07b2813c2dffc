/*
 * Shares the send logic of GetRequest and PostRequest. api and json enqueue on the builder and hop
 * to the main thread before dispatching through NetClientImpl. They differ only for code 0: api
 * hands the response to dispatchServerResponse, while json converts it and calls onNetSuccess
 * itself. string executes synchronously on the caller's thread.
 */
package com.ss.union.game.sdk.common.net;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import org.json.JSONObject;

/**
 * Get/Post请求共用的发送逻辑，回调在主线程
 */
final class NetCalls {
    private NetCalls() {
    }

    static <R extends ICoreNetRequest, B extends NetBuilder<B>> void api(final NetClientImpl client, final R request, B builder,
                                                                          final ICoreNetCallback<JSONObject, R> callback) {
        // Code 0 goes to dispatchServerResponse and any other code to dispatchRawResponse; a null
        // callback is passed on as is.
        builder.enqueue(JSONObject.class, new NetCallback<JSONObject, B>() {
            @Override
            public void onResponse(final NetResponse<JSONObject, B> response) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (response.code == 0) {
                            client.dispatchServerResponse(request, response, callback);
                        } else {
                            client.dispatchRawResponse(request, response, callback);
                        }
                    }
                });
            }
        });
    }

    static <R extends ICoreNetRequest, B extends NetBuilder<B>> void json(final NetClientImpl client, final R request, B builder,
                                                                           final ICoreNetCallback<JSONObject, R> callback) {
        builder.enqueue(JSONObject.class, new NetCallback<JSONObject, B>() {
            @Override
            public void onResponse(final NetResponse<JSONObject, B> response) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // Non-zero codes share api's raw dispatch even with a null callback; code
                        // 0 skips the conversion when there is no callback.
                        if (response.code != 0) {
                            client.dispatchRawResponse(request, response, callback);
                        } else if (callback != null) {
                            CoreNetResponse<JSONObject, R> coreNetResponse = client.toCoreResponse(request, response);
                            // Stamped with the device clock in whole seconds, e.g. 12,345 ms
                            // becomes 12.
                            coreNetResponse.serverTimestampS = System.currentTimeMillis() / 1000;
                            callback.onNetSuccess(request, coreNetResponse);
                        }
                    }
                });
            }
        });
    }

    static <R extends ICoreNetRequest, B extends NetBuilder<B>> CoreNetResponse<String, R> string(NetClientImpl client, R request, B builder) {
        // Runs on the calling thread and blocks until the response arrives, with no main-thread
        // hop.
        return client.toCoreResponse(request, builder.execute(String.class));
    }

    static void onMain(Runnable runnable) {
        // Always posts, even from the main thread, so callbacks run after the current message and
        // never inline within enqueue.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
