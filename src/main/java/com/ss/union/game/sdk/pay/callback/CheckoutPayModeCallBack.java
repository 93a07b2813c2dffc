package com.ss.union.game.sdk.pay.callback;

/**
 * The pay mode chosen on the coin pay screen.
 */
public interface CheckoutPayModeCallBack {
    void onCheckoutGalaxyPayMode();

    void onCheckoutNativePayMode();
}
