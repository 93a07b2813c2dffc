// Stand-in for the vendor network library's client (com.bytedance.sdk.adnet.game.http.NetClient):
// one okhttp3 OkHttpClient with an in-memory cookie jar, the given DNS and interceptor, and common headers
// and URL params added to every request.
package com.bytedance.sdk.adnet.game.http;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.adnet.game.http.cb.ICommonParam;
import com.bytedance.sdk.adnet.game.http.cb.LogCallback;
import com.bytedance.sdk.adnet.game.http.req.DownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.GetBuilder;
import com.bytedance.sdk.adnet.game.http.req.HeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.PostBuilder;
import com.bytedance.sdk.adnet.game.http.req.TraceBuilder;
import com.bytedance.sdk.adnet.game.ok3.okhttp3.Dns;
import com.bytedance.sdk.adnet.game.ok3.okhttp3.Interceptor;
import com.bytedance.sdk.adnet.game.ok3.okhttp3.OkHttpBridge;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetClient {
    private static volatile NetClient instance;

    private final OkHttpClient okHttpClient;
    private final ICommonParam commonHeader;
    private final ICommonParam commonParam;

    private NetClient(Builder builder) {
        OkHttpClient.Builder ok = new OkHttpClient.Builder();
        if (builder.cookie) {
            ok.cookieJar(new MemoryCookieJar());
        }
        if (builder.dns != null) {
            ok.dns(OkHttpBridge.dns(builder.dns));
        }
        if (builder.tnc != null) {
            ok.addInterceptor(OkHttpBridge.interceptor(builder.tnc));
        }
        // The log interceptor is added only when isOpen() is true at build time, and a message
        // goes to Log.d only when interceptorLog returns false.
        if (builder.log != null && builder.log.isOpen()) {
            final LogCallback log = builder.log;
            ok.addInterceptor(new okhttp3.Interceptor() {
                @Override
                public Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    log(log, "--> " + request.method() + " " + request.url());
                    Response response = chain.proceed(request);
                    log(log, "<-- " + response.code() + " " + request.url());
                    return response;
                }
            });
        }
        okHttpClient = ok.build();
        commonHeader = builder.commonHeader;
        commonParam = builder.commonParam;
    }

    private static void log(LogCallback log, String msg) {
        if (!log.interceptorLog(msg)) {
            Log.d(log.logTag(), msg);
        }
    }

    /**
     * The context is ignored. build() makes the client and replaces the shared instance, and
     * getInstance returns null until then.
     */
    public static Builder init(Context context) {
        return new Builder();
    }

    public static NetClient getInstance() {
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostBuilder post() {
        return new PostBuilder();
    }

    public static HeadBuilder head() {
        return new HeadBuilder();
    }

    public static TraceBuilder trace() {
        return new TraceBuilder();
    }

    public static DownloadBuilder download() {
        return new DownloadBuilder();
    }

    public static void cancelAll() {
        if (instance != null) {
            instance.okHttpClient.dispatcher().cancelAll();
        }
    }

    public static void cancel(String tag) {
        if (instance == null || tag == null) {
            return;
        }
        List<Call> calls = new ArrayList<>(instance.okHttpClient.dispatcher().queuedCalls());
        calls.addAll(instance.okHttpClient.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public Map<String, String> commonHeaders() {
        return commonHeader == null ? Collections.<String, String>emptyMap() : commonHeader.commonParam();
    }

    public Map<String, String> commonParams() {
        return commonParam == null ? Collections.<String, String>emptyMap() : commonParam.commonParam();
    }

    /** Used by the request builders. */
    public Call newCall(Request request) {
        return okHttpClient.newCall(request);
    }

    public static class Builder {
        private boolean cookie;
        private Dns dns;
        private Interceptor tnc;
        private LogCallback log;
        private ICommonParam commonHeader;
        private ICommonParam commonParam;

        public Builder cookieOpen() {
            cookie = true;
            return this;
        }

        public Builder dns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public Builder tnc(Interceptor tnc) {
            this.tnc = tnc;
            return this;
        }

        public Builder log(LogCallback log) {
            this.log = log;
            return this;
        }

        public Builder commonHeader(ICommonParam commonHeader) {
            this.commonHeader = commonHeader;
            return this;
        }

        public Builder commonParam(ICommonParam commonParam) {
            this.commonParam = commonParam;
            return this;
        }

        public NetClient build() {
            NetClient client = new NetClient(this);
            instance = client;
            return client;
        }
    }

    private static final class MemoryCookieJar implements CookieJar {
        private final Map<String, List<Cookie>> cookies = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            List<Cookie> kept = new ArrayList<>();
            // A new cookie replaces a stored one only by name; domain and path are not compared,
            // and cookies are grouped by exact host.
            for (Cookie old : jar(url)) {
                boolean replaced = false;
                for (Cookie cookie : list) {
                    replaced |= cookie.name().equals(old.name());
                }
                if (!replaced) {
                    kept.add(old);
                }
            }
            kept.addAll(list);
            cookies.put(url.host(), kept);
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            for (Cookie cookie : jar(url)) {
                // Expired cookies are skipped here but are never removed from the map.
                if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            return result;
        }

        private List<Cookie> jar(HttpUrl url) {
            List<Cookie> list = cookies.get(url.host());
            return list == null ? Collections.<Cookie>emptyList() : list;
        }
    }
}
