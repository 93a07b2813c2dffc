// Stand-in for the SDK's backend (the LGUris hosts), which can't be had here: one small in-process HTTP server
// on the JDK's com.sun.net.httpserver, for the tests and the example.
//
// API
//   StandInBackend backend = StandInBackend.start();   // 127.0.0.1, a free port (the same port again on later
//                                                      // starts in this JVM); registers every area's paths;
//                                                      // sets System property lg.sdk.server.url = backend.url()
//   backend.url()                  "http://127.0.0.1:PORT"; LGUris.path(suffix) answers url() + suffix
//   backend.on(path, handler)      one Handler per path (exact match on the URL path, any method); a later
//                                  on() for the same path replaces the handler
//   backend.store(name)            a named in-memory map that handlers keep state in (users, tokens, orders...)
//   backend.requests(path)         the requests received on a path so far (for tests)
//   backend.stop()                 stops the server and clears lg.sdk.server.url
//
//   Handler: Reply handle(Request request) throws Exception
//   Request: method, path, query (URL params), form (x-www-form-urlencoded body params), headers
//            (lower-case names), body (text); param(name) = form value, else query value; header(name)
//   Reply, as NetClientImpl reads it:
//     Reply.data(data)           200 {"message":"success","data":data,"server_timestamp":S}
//                                (data: JSONObject, JSONArray, String, Number, Boolean or null)
//     Reply.error(code, msg)     200 {"message":"error","data":{"error_code":code,"error_msg":msg},"server_timestamp":S}
//     Reply.raw(status, body)    any status and body, as given (callers that read raw JSON, HTTP errors)
//     reply.header(name, value)  adds a response header (e.g. a sign header); reply.body() is the body text
//                                that will be sent, fixed at its first call (to compute a sign over it)
//   A path without handler answers 404; a handler that throws answers 500 with the exception text.
//
// Registry: each area adds one line to registerAreas() below, calling its own XxxPaths.register(backend)
// class in this package.
//
// Note: URL constants that are static finals (PayUrls, MailUris, CoreUrls, ...) take the base URL when their
// class loads, so start the backend before those classes load. Restarts reuse the port for that reason.
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInBackend {
    public static final String PROPERTY = "lg.sdk.server.url";

    private static int lastPort;

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> stores = new ConcurrentHashMap<>();
    private final Map<String, List<Request>> received = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private String url;

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private StandInBackend() {
    }

    /** Each area adds one line here. */
    private void registerAreas() {
        CorePaths.register(this);
        BehaviorRulesPaths.register(this);
        AccountPaths.register(this);
        DeviceInfoPaths.register(this);
        PushMailPaths.register(this);
        VAppPaths.register(this);
        RealNamePaths.register(this);
        PayPaths.register(this);
    }

    public static synchronized StandInBackend start() throws IOException {
        StandInBackend backend = new StandInBackend();
        backend.registerAreas();
        try {
            backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", lastPort), 0);
        } catch (BindException e) {
            backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
        lastPort = backend.server.getAddress().getPort();
        backend.url = "http://127.0.0.1:" + lastPort;
        backend.executor = Executors.newCachedThreadPool();
        backend.server.setExecutor(backend.executor);
        backend.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backend.serve(exchange);
            }
        });
        backend.server.start();
        System.setProperty(PROPERTY, backend.url);
        return backend;
    }

    public void stop() {
        System.clearProperty(PROPERTY);
        server.stop(0);
        executor.shutdownNow();
    }

    public String url() {
        return url;
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public Map<String, Object> store(String name) {
        Map<String, Object> store = stores.get(name);
        if (store == null) {
            stores.put(name, new ConcurrentHashMap<String, Object>());
            store = stores.get(name);
        }
        return store;
    }

    public List<Request> requests(String path) {
        List<Request> list = received.get(path);
        return list == null ? new ArrayList<Request>() : new ArrayList<>(list);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            synchronized (received) {
                if (!received.containsKey(request.path)) {
                    received.put(request.path, Collections.synchronizedList(new ArrayList<Request>()));
                }
            }
            received.get(request.path).add(request);
            Handler handler = handlers.get(request.path);
            reply = handler == null ? Reply.raw(404, "no handler for " + request.path) : handler.handle(request);
        } catch (Exception e) {
            reply = Reply.raw(500, String.valueOf(e));
        }
        byte[] bytes = reply.body().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> e : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(e.getKey(), e.getValue());
        }
        boolean noBody = "HEAD".equals(exchange.getRequestMethod()) || bytes.length == 0;
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : bytes.length);
        if (!noBody) {
            OutputStream os = exchange.getResponseBody();
            os.write(bytes);
            os.close();
        }
        exchange.close();
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final String body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parse(exchange.getRequestURI().getRawQuery());
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            body = read(exchange.getRequestBody());
            String type = header("Content-Type");
            form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? parse(body) : new LinkedHashMap<String, String>();
        }

        /** The form value, else the URL param. */
        public String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        private static Map<String, String> parse(String encoded) throws UnsupportedEncodingException {
            Map<String, String> map = new LinkedHashMap<>();
            if (encoded == null || encoded.isEmpty()) {
                return map;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
            return map;
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    public static final class Reply {
        final int status;
        final Map<String, String> headers = new LinkedHashMap<>();
        private final Object envelopeData;
        private final boolean envelope;
        private final String contentType;
        private String body;

        private Reply(int status, String body, Object envelopeData, boolean envelope, String contentType) {
            this.status = status;
            this.body = body;
            this.envelopeData = envelopeData;
            this.envelope = envelope;
            this.contentType = contentType;
        }

        public static Reply data(Object data) {
            return new Reply(200, null, data, true, "application/json; charset=utf-8");
        }

        public static Reply error(int code, String msg) {
            try {
                JSONObject data = new JSONObject().put("error_code", code).put("error_msg", msg);
                return new Reply(200, new JSONObject().put("message", "error").put("data", data)
                        .put("server_timestamp", System.currentTimeMillis() / 1000).toString(),
                        null, false, "application/json; charset=utf-8");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public static Reply raw(int status, String body) {
            return new Reply(status, body == null ? "" : body, null, false,
                    body != null && body.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public synchronized String body() {
            if (body == null && envelope) {
                try {
                    body = new JSONObject().put("message", "success")
                            .put("data", envelopeData == null ? JSONObject.NULL : envelopeData)
                            .put("server_timestamp", System.currentTimeMillis() / 1000).toString();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return body;
        }
    }
}
