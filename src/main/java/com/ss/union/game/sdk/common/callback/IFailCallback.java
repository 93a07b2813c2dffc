/*
 * Callback for a failure, reported as an int code and a message.
 */
package com.ss.union.game.sdk.common.callback;

public interface IFailCallback {
    void onFail(int code, String msg);
}
