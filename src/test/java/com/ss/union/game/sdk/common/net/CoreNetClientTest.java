/*
 * Exercises CoreNetClient against a StandInBackend that is started for each test and stopped after
 * it, with handlers registered per path through backend.on. A request is built with post or get,
 * given param or urlParam values, and finished with api, json or string. api and json deliver to
 * an ICoreNetCallback, and the await helper polls the result holder while idling the Robolectric
 * main looper so callbacks posted there can run. string returns its response directly. The last
 * test checks that Ok3HttpDNS answers with the system resolver's addresses when HTTP DNS has none.
 */
package com.ss.union.game.sdk.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.union.game.sdk.common.net.dns.Ok3HttpDNS;
import com.ss.union.game.sdk.common.net.dns.VDNSUtils;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.constant.LGUris;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.StandInBackend;
import standin.backend.StandInBackend.Reply;
import standin.backend.StandInBackend.Request;

@RunWith(RobolectricTestRunner.class)
public class CoreNetClientTest {
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        // A new backend for each test keeps one test's handlers and recorded requests away from
        // the next, and tearDown stops it.
        backend = StandInBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void apiPostSendsParamsAndDeliversDataOnMainThread() throws Exception {
        backend.on("/t/echo", new StandInBackend.Handler() {
            @Override
            public Reply handle(Request r) throws Exception {
                // Echoes both params back inside the data object, so the test can see whether they
                // survived encoding; n is checked through its string form.
                return Reply.data(new JSONObject().put("name", r.param("name")).put("n", r.param("n")));
            }
        });
        final AtomicReference<CoreNetResponse<JSONObject, ACoreRequestPost>> result = new AtomicReference<>();
        final AtomicBoolean onMain = new AtomicBoolean();
        // The name value mixes a space, an ampersand, an equals sign and a non-ASCII character,
        // and each must come back unchanged after encoding.
        CoreNetClient.post(LGUris.path("/t/echo")).param("name", "a b&c=中").param("n", 7)
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        // Recorded inside the callback because api is expected to deliver on the
                        // main thread, which await lets run by idling the main looper.
                        onMain.set(Looper.myLooper() == Looper.getMainLooper());
                        result.set(response);
                    }
                });
        // response.data holds the whole JSON reply, so the echoed object is read from its data
        // key.
        JSONObject data = await(result).data.optJSONObject("data");
        assertEquals("a b&c=中", data.optString("name"));
        assertEquals("7", data.optString("n"));
        assertTrue(onMain.get());
        Request sent = backend.requests("/t/echo").get(0);
        assertEquals("POST", sent.method);
        // Besides the body params, the client puts ac and timestamp in the query string; only
        // their presence is checked, not their values.
        assertNotNull(sent.query.get("ac"));
        assertNotNull(sent.query.get("timestamp"));
    }

    @Test
    public void apiErrors() throws Exception {
        backend.on("/t/refused", new StandInBackend.Handler() {
            @Override
            public Reply handle(Request r) {
                return Reply.error(1001, "bad token");
            }
        });
        backend.on("/t/broken", new StandInBackend.Handler() {
            @Override
            public Reply handle(Request r) {
                return Reply.raw(503, "");
            }
        });
        // A reply that carries an error code counts as a server error, so isServerError is true
        // and code and message return the 1001 and the text from the backend.
        CoreNetResponse<JSONObject, ACoreRequestPost> server = apiError(LGUris.path("/t/refused"));
        assertTrue(server.isServerError());
        assertEquals(1001, server.code());
        assertEquals("bad token", server.message());

        // A bare HTTP 503 with an empty body is not a server error, and code then reports the HTTP
        // status.
        CoreNetResponse<JSONObject, ACoreRequestPost> http = apiError(LGUris.path("/t/broken"));
        assertFalse(http.isServerError());
        assertEquals(503, http.code());

        // Binding port 0 takes a free port, and closing it at once leaves a port with nothing
        // listening, so the request fails in transport with code -1 and no body.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        CoreNetResponse<JSONObject, ACoreRequestPost> noServer = apiError("http://127.0.0.1:" + closedPort + "/t");
        assertFalse(noServer.isServerError());
        assertTrue(noServer.httpBody == null || noServer.httpBody.isEmpty());
        assertEquals(-1, noServer.code());
    }

    @Test
    public void getJsonAndSynchronousString() throws Exception {
        backend.on("/t/raw", new StandInBackend.Handler() {
            @Override
            public Reply handle(Request r) throws Exception {
                // Sends a raw JSON body instead of using Reply.data, so json and string both see
                // the exact text.
                return Reply.raw(200, new JSONObject().put("code", 0).put("q", r.param("q")).toString());
            }
        });
        final AtomicReference<JSONObject> json = new AtomicReference<>();
        // urlParam puts q in the query string, and the space in the value must decode back intact.
        CoreNetClient.get(LGUris.path("/t/raw")).urlParam("q", "x y").json(new ICoreNetCallback<JSONObject, ACoreRequestGet>() {
            @Override
            public void onNetSuccess(ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response) {
                json.set(response.data);
            }
        });
        assertEquals("x y", await(json).optString("q"));

        // string() blocks and returns the response itself, so no callback or await is needed.
        String body = CoreNetClient.get(LGUris.path("/t/raw")).urlParam("q", "z").string().httpBody;
        assertEquals("z", new JSONObject(body).optString("q"));
    }

    @Test
    public void dnsFallsBackToSystemWithoutHttpDnsAnswer() throws Exception {
        VDNSUtils.init(RuntimeEnvironment.getApplication(), "aid");
        // With no HTTP DNS answer for localhost, lookup must return exactly what InetAddress
        // resolves, in the same order.
        assertEquals(Arrays.asList(InetAddress.getAllByName("localhost")), new Ok3HttpDNS("aid").lookup("localhost"));
    }

    /**
     * Posts to url and returns the error response; a success callback fails the test, so only
     * onNetError can fill the holder.
     */
    private CoreNetResponse<JSONObject, ACoreRequestPost> apiError(String url) throws InterruptedException {
        final AtomicReference<CoreNetResponse<JSONObject, ACoreRequestPost>> result = new AtomicReference<>();
        CoreNetClient.post(url).api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
            @Override
            public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                fail("success for " + request);
            }

            @Override
            public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                result.set(response);
            }
        });
        return await(result);
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep, about ten seconds in all, and idles the main
     * looper on each pass so posted callbacks run; it returns null if nothing arrived.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 1000 && ref.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }
}
