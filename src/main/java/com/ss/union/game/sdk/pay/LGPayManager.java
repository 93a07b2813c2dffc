/*
 * Gives callers the one shared account pay service instance.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.pay.callback.ILGPayService;

public class LGPayManager {
    public static ILGPayService getPayService() {
        return PayServiceImpl.INSTANCE;
    }
}
