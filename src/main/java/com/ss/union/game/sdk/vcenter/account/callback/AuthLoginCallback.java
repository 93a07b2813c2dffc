package com.ss.union.game.sdk.vcenter.account.callback;

import com.ss.union.game.sdk.core.base.account.model.User;

public interface AuthLoginCallback {
    /**
     * 授权登录成功
     *
     * @param authType 授权类型
     */
    void onSuccess(int authType, User user);

    /**
     * 授权登录失败
     *
     * @param authType 授权类型
     * @param state    错误码
     * @param message  错误信息
     * @param extra    附加信息
     */
    void onFailure(int authType, int state, String message, String extra);
}
