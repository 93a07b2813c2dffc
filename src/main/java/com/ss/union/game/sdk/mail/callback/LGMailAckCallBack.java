/*
 * Result of acknowledging mails: plain success, or failure with a code and a message.
 */
package com.ss.union.game.sdk.mail.callback;

public interface LGMailAckCallBack {
    void onSuccess();

    void onFail(int code, String msg);
}
