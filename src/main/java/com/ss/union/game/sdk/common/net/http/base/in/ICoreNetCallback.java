/*
 * Callback base class whose success and error hooks both receive the request and its typed
 * response; each hook does nothing unless it is overridden.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

/**
 * 网络请求回调，在主线程回调
 */
public abstract class ICoreNetCallback<T, R extends ICoreNetRequest> {
    public void onNetSuccess(R request, CoreNetResponse<T, R> response) {
    }

    public void onNetError(R request, CoreNetResponse<T, R> response) {
    }
}
