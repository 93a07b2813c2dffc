/*
 * Receives the inquire result: either the code's JSON text, or a failure code and message.
 */
package com.ss.union.game.sdk.redemptionCode.callback;

public interface LGRedemptionCodeInquireCallback {
    /**
     * @param code 兑换码信息（JSON 文本）
     */
    void onSuccess(String code);

    void onFail(int code, String msg);
}
