/*
 * One-method callback the caller implements; onCall takes no arguments and returns nothing.
 */
package com.ss.union.game.sdk.core.base.init.callback;

/**
 * applog 初始化及请求完成回调
 */
public interface LGRequestAppLogCallback {
    void onCall();
}
