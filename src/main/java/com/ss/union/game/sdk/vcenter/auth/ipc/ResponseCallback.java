/*
 * Receives the Response2 that a handler produces in handleAsync.
 */
package com.ss.union.game.sdk.vcenter.auth.ipc;

public interface ResponseCallback {
    void onResult(IpcProtocol.Response2 response2);
}
