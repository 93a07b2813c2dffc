/*
 * Init result callback: success carries four identifier strings, failure a code and a message.
 */
package com.ss.union.game.sdk.core.init.callback;

/**
 * 初始化结果回调
 */
public interface LGSdkInitCallback {
    void onInitSuccess(String did, String iid, String ssid, String userUniqueId);

    void onInitFailed(int code, String msg);
}
