/*
 * Base for command handlers: getCode gives the request type a handler answers, and handle returns,
 * or handleAsync delivers, the Response2 for a request.
 */
package com.ss.union.game.sdk.vcenter.auth.ipc;

import android.content.Intent;

import com.ss.union.game.sdk.vcenter.auth.ipc.IpcProtocol.Request2;

public abstract class CmdHandler {
    public abstract IpcProtocol.Response2 handle(Request2 request, Intent intent);
    public abstract void handleAsync(Request2 request, Intent intent, ResponseCallback responseCallback);
    public abstract int getCode();
}
