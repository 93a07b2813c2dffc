/*
 * Serves IpcService binder calls that carry a Request2 as JSON text. Each entry point parses the
 * text, looks up a CmdHandler by the request's type, and passes the request and Intent to it. call
 * returns the handler's Response2 as JSON, send runs the handler and drops its result, and
 * callAsync forwards the handler's later reply to the remote ResultCallback. Handlers must be
 * registered before the calls that need them, and an unknown type falls back to DefaultCmdHandler.
 */
package com.ss.union.game.sdk.vcenter.auth.ipc;

import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.ss.union.game.sdk.vcenter.IpcService;
import com.ss.union.game.sdk.vcenter.ResultCallback;
import com.ss.union.game.sdk.vcenter.auth.ipc.IpcProtocol.Request2;
import com.ss.union.game.sdk.vcenter.auth.ipc.IpcProtocol.Response2;

import java.util.HashMap;
import java.util.Map;

public class UniversalCmdService extends IpcService.Stub {
    private static final String TAG = "UniversalCmd";
    /**
     * Keyed by each handler's getCode; registering a second handler with the same code replaces
     * the first.
     */
    private Map<Integer, CmdHandler> handlers = new HashMap<>();
    private CmdHandler defaultHandler = new DefaultCmdHandler();
    private boolean logEnabled = true;

    /**
     * Has req_code -1 because no request could be read.
     */
    public static Response2 parseFailedResult() {
        return IpcProtocol.ResultCode.PARSE_FAILED.toResponse(null);
    }

    public void disableLogging() {
        logEnabled = false;
    }


    private Logger logger = new Logger() {
        @Override
        public void debug(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void error(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void errorWithCause(String tag, String msg, Throwable tr) {
            Log.e(tag, msg, tr);
        }
    };

    public void setLogger(Logger logger) {
        if (logger == null) {
            return;
        }
        this.logger = logger;
    }

    public void registerHandler(CmdHandler cmdHandler) {
        handlers.put(cmdHandler.getCode(), cmdHandler);
    }

    /**
     * Example: JSON without a type field parses with type -1, finds no handler, and is answered by
     * DefaultCmdHandler with status 9999.
     */
    CmdHandler findHandler(Request2 request2) {
        CmdHandler cmdHandler = handlers.get(request2.getType());
        if (cmdHandler == null) {
            if (logEnabled) {
                logger.error(TAG, "失败执行命令: " + request2.toJson() + ",return defaultHandler");
            }
            return defaultHandler;
        }
        return cmdHandler;
    }

    @Override
    public String call(String cmd, Intent intent) throws RemoteException {
        Request2 request = Request2.fromJson(cmd);

        if (request == null) {
            if (logEnabled) {
                logger.error(TAG, "request == null;cmd = " + cmd);
            }
            return parseFailedResult().toJson();
        }

        return findHandler(request).handle(request, intent).toJson();
    }

    @Override
    public void send(String cmd, Intent intent) throws RemoteException {
        Request2 request = Request2.fromJson(cmd);

        if (request == null) {
            if (logEnabled) {
                logger.error(TAG, "request == null;cmd = " + cmd);
            }
            return;
        }

        // The handler still runs in full, but its Response2 is discarded; a parse failure above
        // returns without any reply.
        findHandler(request).handle(request, intent);
    }

    @Override
    public void callAsync(String cmd, Intent intent, ResultCallback callback) throws RemoteException {
        Request2 request = Request2.fromJson(cmd);

        if (request == null) {
            if (logEnabled) {
                logger.error(TAG, "request == null;cmd = " + cmd);
            }
            // On a parse failure the remote callback still gets a PARSE_FAILED reply, and a
            // RemoteException from this call propagates out of callAsync.
            callback.onResult(parseFailedResult().toJson());
            return;
        }

        // Runs whenever the handler replies, possibly after callAsync has returned. A substituted
        // null result carries the request's reqCode, and a RemoteException while delivering is
        // only printed, not passed on.
        findHandler(request).handleAsync(request, intent, new ResponseCallback() {
            @Override
            public void onResult(IpcProtocol.Response2 response2) {
                try {
                    // 回传处理结果，结果为null时回传对应错误
                    Response2 result = response2 != null
                            ? response2 : IpcProtocol.ResultCode.IPC_NULL_RESULT.toResponse(request);
                    callback.onResult(result.toJson());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
