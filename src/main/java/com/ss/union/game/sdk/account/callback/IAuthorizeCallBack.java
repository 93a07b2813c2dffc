/*
 * Reports a phone number fetch: number and network type, failure, or timeout.
 */
package com.ss.union.game.sdk.account.callback;

/**
 * 一键登录取号结果
 */
public interface IAuthorizeCallBack {
    void onSuccess(String securityPhone, String netType);

    void onFail(String code, String message);

    void onTimeout();
}
