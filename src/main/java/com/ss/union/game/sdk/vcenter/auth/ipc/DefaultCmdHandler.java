/*
 * Fallback handler that answers any request, synchronously or through the callback, with the
 * UNSUPPORTED_API response carrying that request's reqCode.
 */
package com.ss.union.game.sdk.vcenter.auth.ipc;

import android.content.Intent;

import com.ss.union.game.sdk.vcenter.auth.ipc.IpcProtocol.Request2;
import com.ss.union.game.sdk.vcenter.auth.ipc.IpcProtocol.ResultCode;

public class DefaultCmdHandler extends CmdHandler {

    @Override
    public IpcProtocol.Response2 handle(Request2 request, Intent intent) {
        return ResultCode.UNSUPPORTED_API.toResponse(request);
    }

    @Override
    public void handleAsync(Request2 request, Intent intent, ResponseCallback responseCallback) {
        // A null callback gets no reply and raises no error.
        if (responseCallback != null) {
            responseCallback.onResult(ResultCode.UNSUPPORTED_API.toResponse(request));
        }
    }

    @Override
    public int getCode() {
        return IpcProtocol.CmdCode.CMD_DEFAULT;
    }
}
