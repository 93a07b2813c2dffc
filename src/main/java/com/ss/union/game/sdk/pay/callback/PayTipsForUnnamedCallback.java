package com.ss.union.game.sdk.pay.callback;

/**
 * The real-name tip before paying: onSuccess after the real-name check passed, onCancel when the user leaves.
 */
public interface PayTipsForUnnamedCallback {
    void onSuccess(boolean isValid, boolean isAdult);

    void onCancel();
}
