package com.ss.union.game.sdk.pay.callback;

/**
 * The result of a payment: 0 paid, otherwise the error code (-204 SDK not initialised, 101 not logged in,
 * 103 bad parameters or sign, 104 cancelled or not paid, 102 the status reply could not be read,
 * 106 no order number, server codes as given).
 */
public interface LGPayCallback {
    void onPayResult(int code, String msg);
}
