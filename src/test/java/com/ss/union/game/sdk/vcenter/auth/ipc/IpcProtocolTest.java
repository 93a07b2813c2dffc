/*
 * Checks that IPC requests and responses survive a JSON round trip, building an unsupported-API
 * response from the parsed request, and that text which is not JSON parses to null.
 */
package com.ss.union.game.sdk.vcenter.auth.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IpcProtocolTest {

    @Test
    public void requestAndResponseTravelAsJson() throws Exception {
        IpcProtocol.Request2 request = new IpcProtocol.Request2.Builder()
                .setReqCode(7)
                .setType(IpcProtocol.CmdCode.CMD_1001)
                .setParams(new JSONObject().put("k", "v"))
                .build();

        // The parsed request must keep the builder's code 7, type CMD_1001 (read back as 1001) and
        // params.
        IpcProtocol.Request2 received = IpcProtocol.Request2.fromJson(request.toJson());
        assertEquals(7, received.getReqCode());
        assertEquals(1001, received.getType());
        assertEquals("v", received.getParams().getString("k"));

        // The response carries the request's code 7, so it can be matched to its request;
        // UNSUPPORTED_API gives status 9999.
        IpcProtocol.Response2 answer = IpcProtocol.Response2.fromJson(
                IpcProtocol.ResultCode.UNSUPPORTED_API.toResponse(received).toJson());
        assertFalse(answer.isSuccess());
        assertEquals(9999, answer.getStatus());
        assertEquals(7, answer.getReqCode());
        assertTrue(IpcProtocol.Response2.success(received).isSuccess());
    }

    @Test
    public void malformedJsonGivesNoRequest() {
        // Unparseable input yields null rather than an exception.
        assertNull(IpcProtocol.Request2.fromJson("not json"));
    }
}
