/*
 * Signals that the nickname was saved; no value is passed back.
 */
package com.ss.union.game.sdk.nick.callback;

public interface NickNameCallback {
    void onComplete();
}
