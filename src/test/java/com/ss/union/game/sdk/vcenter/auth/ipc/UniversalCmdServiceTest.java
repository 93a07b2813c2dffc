/*
 * Drives the manifest-declared VCenterIpcService through IpcService.Stub.asInterface over the
 * binder from onBind, wrapped by SdkServiceConnectorTest.remote. It first checks the error
 * statuses for an unknown command type and for text that is not JSON. It then registers one
 * CMD_1000 handler on the service object and checks that call, send and callAsync reach that
 * handler with the caller's intent and map its results to statuses.
 */
package com.ss.union.game.sdk.vcenter.auth.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.ss.union.game.sdk.vcenter.IpcService;
import com.ss.union.game.sdk.vcenter.ResultCallback;
import com.ss.union.game.sdk.vcenter.SdkServiceConnectorTest;
import com.ss.union.game.sdk.vcenter.auth.ipc.IpcProtocol.Request2;
import com.ss.union.game.sdk.vcenter.auth.ipc.IpcProtocol.Response2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UniversalCmdServiceTest {

    /**
     * Every request carries params {"k":"v"}; the handler below echoes them as data, and the test
     * reads them back through answer.getData().getString("k").
     */
    private static String request(int reqCode, int type) throws Exception {
        return new Request2.Builder().setReqCode(reqCode).setType(type)
                .setParams(new JSONObject().put("k", "v")).build().toJson();
    }

    @Test
    public void theDeclaredServiceDispatchesHostCommandsAndAnswersUnknownOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getServiceInfo throws NameNotFoundException when the service is not declared in the
        // manifest, so this line also checks that it is declared.
        ServiceInfo info = context.getPackageManager().getServiceInfo(new ComponentName(context, VCenterIpcService.class), 0);
        assertTrue(info.exported);
        IBinder binder = Robolectric.buildService(VCenterIpcService.class).create().get().onBind(new Intent());
        IpcService host = IpcService.Stub.asInterface(SdkServiceConnectorTest.remote(binder));

        Response2 unknown = Response2.fromJson(host.call(request(5, 1234), null));
        assertEquals(9999, unknown.getStatus());
        assertEquals(5, unknown.getReqCode());
        assertEquals(10000, Response2.fromJson(host.call("not json", null)).getStatus());

        final List<String> seen = new ArrayList<>();
        ((UniversalCmdService) binder).registerHandler(new CmdHandler() {
            @Override
            public Response2 handle(Request2 request, Intent intent) {
                // call passes the caller's intent and send here passes null, so seen holds [host,
                // send] in that order, as asserted below.
                seen.add(intent == null ? "send" : intent.getStringExtra("from"));
                return Response2.successWithData("ok", request.getParams(), request);
            }

            @Override
            public void handleAsync(Request2 request, Intent intent, ResponseCallback callback) {
                // reqCode 0 makes the callback receive null, and the service answers that with
                // status 10003, the second async result.
                callback.onResult(request.getReqCode() == 0 ? null : handle(request, intent));
            }

            @Override
            public int getCode() {
                return IpcProtocol.CmdCode.CMD_1000;
            }
        });
        Response2 answer = Response2.fromJson(host.call(request(6, 1000), new Intent().putExtra("from", "host")));
        assertEquals(0, answer.getStatus());
        assertEquals(6, answer.getReqCode());
        assertEquals("v", answer.getData().getString("k"));
        host.send(request(7, 1000), null);
        assertEquals("[host, send]", seen.toString());

        final List<Response2> async = new ArrayList<>();
        ResultCallback callback = ResultCallback.Stub.asInterface(SdkServiceConnectorTest.remote(new ResultCallback.Stub() {
            @Override
            public void onResult(String json) {
                async.add(Response2.fromJson(json));
            }
        }));
        host.callAsync(request(8, 1000), new Intent().putExtra("from", "async"), callback);
        host.callAsync(request(0, 1000), null, callback);
        host.callAsync(request(9, 4321), null, callback);
        host.callAsync("{", null, callback);
        // The four results are read by index right after the calls, so the test relies on each
        // callback arriving before callAsync returns and in call order: reqCode 8 succeeds,
        // reqCode 0 gets null, type 4321 has no handler, and "{" is not JSON.
        assertEquals(8, async.get(0).getReqCode());
        assertEquals(0, async.get(0).getStatus());
        assertEquals(10003, async.get(1).getStatus());
        assertEquals(9999, async.get(2).getStatus());
        assertEquals(10000, async.get(3).getStatus());
    }
}
