/*
 * Notifies the caller once the minor payment-limit tip has been closed.
 */
package com.ss.union.game.sdk.pay.callback;

public interface PayTipsForYoungCallback {
    void onClose();
}
