/*
 * Order creation result: the created order on success, or a failure code and message.
 */
package com.ss.union.game.sdk.pay.callback;

import com.ss.union.game.sdk.pay.model.CreateOrderResult;

public interface CreateOrderCallback {
    void onSuccess(CreateOrderResult result);

    void onFailure(int code, String msg);
}
