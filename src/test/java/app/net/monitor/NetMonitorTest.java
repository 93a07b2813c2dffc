/*
 * Robolectric tests for the two HttpServiceBase clients, the timing reporter, MonitorReporter and
 * NativeLoader. Requests go to a local HttpServer on a free port. Its /echo handler replies with
 * the method, the Cookie header and the body, joined by "|", and sets an x-tt-logid header.
 * Requests use the numeric types of dispatch; tests check the answer's status string and body
 * bytes, or a null answer. tearDown stops the server and clears the reporter registered through
 * the static EventReporter.register, so a later test starts with no reporter.
 */
package app.net.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetMonitorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private Application app;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // The code under test reads its context from AppContextHolder, so it must be set before
        // any client is used.
        AppContextHolder.getInstance().context = app;
        // Installing grants the manifest's normal permissions; Robolectric needs it said.
        shadowOf(app).grantPermissions("android.permission.INTERNET");
        // The native host's server: /echo answers "method|cookie|body".
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // A missing Cookie header becomes an empty field, so a request without a session
                // would come back as "GET||".
                String cookie = ex.getRequestHeaders().getFirst("Cookie");
                byte[] out = (ex.getRequestMethod() + "|" + (cookie == null ? "" : cookie) + "|"
                        + new String(readAll(ex.getRequestBody()), "UTF-8")).getBytes("UTF-8");
                // Gives the timing test the log id it expects, "log-1".
                ex.getResponseHeaders().add("x-tt-logid", "log-1");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            }
        });
        server.start();
        // Port 0 asks for any free port, so the real one is read back after start.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        EventReporter.register(null);
    }

    @Test
    public void getPostDownloadAndOtherCodesThroughBothClients() throws Exception {
        // Both implementations run the same steps and must give the same answers.
        HttpServiceBase[] clients = {new UrlConnectionClient(), new RetrofitClient()};
        for (HttpServiceBase c : clients) {
            // For this type the payload is a session id, which the server receives as the cookie
            // "sessionid=s1". The answer is an Object array of the status as a string and the body
            // bytes.
            Object[] get = (Object[]) c.dispatch(196610, 0, 1L, base + "/echo", "s1");
            assertEquals("200", get[0]);
            assertEquals("GET|sessionid=s1|", new String((byte[]) get[1], "UTF-8"));

            // The POST payload is an array of the body bytes and the session id, so the echo reads
            // "POST|sessionid=s2|hi".
            Object[] post = (Object[]) c.dispatch(196609, 0, 1L, base + "/echo", new Object[]{"hi".getBytes("UTF-8"), "s2"});
            assertEquals("200", post[0]);
            assertEquals("POST|sessionid=s2|hi", new String((byte[]) post[1], "UTF-8"));

            File file = tmp.newFile();
            // The download payload is a file path: the body is written to that file and the
            // answer's body slot is null.
            Object[] down = (Object[]) c.dispatch(196611, 0, 1L, base + "/echo", file.getPath());
            assertEquals("200", down[0]);
            assertNull(down[1]);
            assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("GET|"));

            // A 404 still answers an array, with "404" as its status, rather than null.
            assertEquals("404", ((Object[]) c.dispatch(196610, 0, 1L, base + "/missing", "s1"))[0]);
            // Not an HTTP code: the base dispatcher answers.
            assertNull(c.dispatch(7, 0, 1L, base + "/echo", "s1"));
        }
    }

    @Test
    public void withoutInternetPermissionEveryTypeAnswersNull() throws Exception {
        // Once INTERNET is denied, each of the three request types answers null instead of
        // sending.
        shadowOf(app).denyPermissions("android.permission.INTERNET");
        HttpServiceBase c = new UrlConnectionClient();
        assertNull(c.dispatch(196610, 0, 1L, base + "/echo", "s1"));
        assertNull(c.dispatch(196609, 0, 1L, base + "/echo", new Object[]{new byte[1], "s1"}));
        assertNull(c.dispatch(196611, 0, 1L, base + "/echo", tmp.newFile().getPath()));
    }

    @Test
    public void timerReachesRegisteredReporter() throws Exception {
        // The entries are kept in call order, so index 0 is the first request and index 1 the
        // second.
        final List<String> seen = new ArrayList<String>();
        EventReporter.register(new EventReporter() {
            @Override
            public void onTiming(long timestamp, long duration, String url, String abi, String logId, int code) {
                seen.add("ok " + url + " " + logId + " " + code);
            }

            @Override
            public void onTimingError(long timestamp, long duration, String url, String abi, String logId, int code) {
                seen.add("error " + url + " " + code);
            }

            @Override
            public void onEvent(String storeName, JSONObject category, JSONObject metric, JSONObject extra) {
            }

            @Override
            public boolean onCheck(String monitorConfig) {
                return false;
            }
        });
        new RetrofitClient().get(base + "/echo", "s1");
        // With the server stopped, the second request fails and is reported through onTimingError
        // with code -1 and no log id in the entry.
        server.stop(0);
        new UrlConnectionClient().get(base + "/echo", "s1");
        assertEquals("ok " + base + "/echo log-1 200", seen.get(0));
        assertEquals("error " + base + "/echo -1", seen.get(1));
    }

    @Test
    public void monitorReporterSetsUpFromConfigThenForwards() throws Exception {
        MonitorReporter reporter = new MonitorReporter();
        // The config is refused for null, text that is not JSON, an empty object, and an empty
        // configURLs list even when reportURLs is set.
        assertFalse(reporter.onCheck(null));
        assertFalse(reporter.onCheck("not json"));
        assertFalse(reporter.onCheck("{}"));
        assertFalse(reporter.onCheck("{\"sdk_aid\":\"9\",\"host_aid\":\"1\",\"configURLs\":[],\"reportURLs\":[\"r\"]}"));

        assertTrue(reporter.onCheck("{\"sdk_aid\":\"9\",\"host_aid\":\"1\",\"configURLs\":[\"c\"],\"reportURLs\":[\"r\"]}"));
        EventReporter.register(reporter);
        new UrlConnectionClient().get(base + "/echo", "s1");
        reporter.onEvent("store", new JSONObject().put("k", "v"), new JSONObject(), null);
        // Records are kept per sdk_aid, "9" here. The first holds "sla", the URL and status 200
        // from the timed request, and the second holds the event with its category and metric
        // JSON.
        List<String> records = SDKMonitorUtils.getInstance("9").records;
        assertTrue(records.get(0), records.get(0).startsWith("sla " + base + "/echo 200 "));
        assertEquals("event store {\"k\":\"v\"} {}", records.get(1));
    }

    @Test
    public void nativeLoaderExtractsFromApkOrNamesAbis() throws Exception {
        // The device's first ABI is where the loader should look first.
        String abi = Build.SUPPORTED_ABIS[0];
        File apk = tmp.newFile("base.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        // monx is stored under the device ABI with bytes that are not a library; mony exists only
        // under mips.
        zip.putNextEntry(new ZipEntry("lib/" + abi + "/" + System.mapLibraryName("monx")));
        zip.write("not elf".getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("lib/mips/" + System.mapLibraryName("mony")));
        zip.close();
        // The loader reads libraries from the zip at sourceDir, so this zip stands for the
        // installed package.
        app.getApplicationInfo().sourceDir = apk.getPath();

        // Where the loader should extract: files/native_libs/<abi>/<mapped file name>.
        File extracted = new File(app.getFilesDir(), "native_libs/" + abi + "/" + System.mapLibraryName("monx"));
        try {
            NativeLoader.load(app, "monx");
            fail();
        } catch (UnsatisfiedLinkError e) {
            // Extracted, then handed to System.load (which refuses a file that is no library).
            assertTrue(e.getMessage(), e.getMessage().contains(extracted.getPath()));
        }
        // The extracted file must hold exactly the bytes of the zip entry.
        assertArrayEquals("not elf".getBytes("UTF-8"), Files.readAllBytes(extracted.toPath()));

        try {
            NativeLoader.load(app, "mony");
            fail();
        } catch (LibNotFoundException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(System.mapLibraryName("mony")));
            assertTrue(e.getMessage(), e.getMessage().contains(abi));
            assertTrue(e.getMessage(), e.getMessage().contains("[mips]"));
        }
    }

    /**
     * Copies the stream in 1 KiB chunks until read reports the end.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
