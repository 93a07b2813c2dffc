/*
 * Receives the ISdkCallback channel when a listener is registered and when it is unregistered.
 */
package com.ss.union.game.sdk.vcenter.account.callback;

import com.ss.union.game.sdk.vcenter.ISdkCallback;

public interface ListenerCallback {
    void onRegisterListener(ISdkCallback callback);

    void onUnregisterListener(ISdkCallback callback);
}
