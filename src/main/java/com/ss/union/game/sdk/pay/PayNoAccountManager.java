/*
 * Gives callers the shared no-account pay service, NoAccountPayService.INSTANCE.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.pay.callback.IPayNoAccountService;

public class PayNoAccountManager {
    public static IPayNoAccountService getPayNoAccountService(){
        return NoAccountPayService.INSTANCE;
    }
}
