/*
 * Callback that receives either a typed value or an error code with a message.
 */
package com.ss.union.game.sdk.common.net.http.base.callback;

public interface CoreNetCallback<T> {
    void onSuccess(T t);

    void onError(int code, String msg);
}
