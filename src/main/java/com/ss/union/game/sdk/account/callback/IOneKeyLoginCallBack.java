/*
 * Reports one-key login: the ticket login response, else a string code and message.
 */
package com.ss.union.game.sdk.account.callback;

import com.bytedance.sdk.account.api.response.LoginByTicketResponse;

/**
 * 一键登录结果
 */
public interface IOneKeyLoginCallBack {
    void onSuccess(LoginByTicketResponse response);

    void onFail(String code, String message);
}
