package com.ss.union.game.sdk.pay.callback;

/**
 * Whether the user may pay an amount: 0 yes, -1 no; -204, 101, 4 and server codes otherwise.
 */
public interface LGPaySupportCallback {
    void onResponse(int code, String msg);
}
