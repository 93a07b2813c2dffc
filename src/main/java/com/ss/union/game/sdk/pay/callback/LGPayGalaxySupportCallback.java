package com.ss.union.game.sdk.pay.callback;

/**
 * The coin balance check: onSupport when the balance covers the product, onResponse otherwise.
 */
public interface LGPayGalaxySupportCallback {
    void onSupport(int available, int productNeed);

    void onResponse(int code, String msg);
}
