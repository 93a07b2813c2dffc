// Stand-in for the vendor network library's request builder; the request goes out through okhttp3.
// execute/enqueue read the answer as String, JSONObject, or (DownloadBuilder) a File.
package com.bytedance.sdk.adnet.game.http.req.base;

import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public abstract class NetBuilder<B extends NetBuilder<B>> {
    private String url;
    private String tag;
    private final Map<String, String> urlParams = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public B url(String url) {
        this.url = url;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B tag(String tag) {
        this.tag = tag;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B urlParam(String key, String value) {
        urlParams.put(key, value);
        return (B) this;
    }

    /** Sets the method and body. */
    protected abstract void method(Request.Builder builder);

    public <T> NetResponse<T, B> execute(Class<T> type) {
        NetResponse<T, B> out = new NetResponse<>();
        try {
            Response raw = newCall().execute();
            read(type, raw, out);
        } catch (IOException | RuntimeException e) {
            fail(out, e);
        }
        return out;
    }

    public <T> void enqueue(final Class<T> type, final NetCallback<T, B> callback) {
        final NetResponse<T, B> out = new NetResponse<>();
        Call call;
        try {
            call = newCall();
        } catch (RuntimeException e) {
            fail(out, e);
            callback.onResponse(out);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(out, e);
                callback.onResponse(out);
            }

            @Override
            public void onResponse(Call call, Response raw) {
                try {
                    read(type, raw, out);
                } catch (IOException | RuntimeException e) {
                    fail(out, e);
                }
                callback.onResponse(out);
            }
        });
    }

    private Call newCall() {
        NetClient client = NetClient.getInstance();
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : new HashMap<>(client.commonParams()).entrySet()) {
            urlBuilder.addQueryParameter(e.getKey(), orEmpty(e.getValue()));
        }
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            urlBuilder.addQueryParameter(e.getKey(), orEmpty(e.getValue()));
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).tag(tag);
        for (Map.Entry<String, String> e : new HashMap<>(client.commonHeaders()).entrySet()) {
            builder.header(e.getKey(), orEmpty(e.getValue()));
        }
        method(builder);
        return client.newCall(builder.build());
    }

    @SuppressWarnings("unchecked")
    private <T> void read(Class<T> type, Response raw, NetResponse<T, B> out) throws IOException {
        try {
            out.httpCode = raw.code();
            out.httpMessage = raw.message();
            for (String name : raw.headers().names()) {
                out.headers.put(name, raw.header(name));
            }
            out.code = raw.isSuccessful() ? 0 : raw.code();
            out.message = raw.message();
            Object data = readBody(type, raw, out);
            if (out.code == 0) {
                try {
                    out.data = (T) (type == JSONObject.class ? new JSONObject(out.httpBody) : data);
                } catch (Exception e) {
                    out.code = -2;
                    out.message = String.valueOf(e.getMessage());
                    out.error = e;
                }
            }
        } finally {
            raw.close();
        }
    }

    /** Reads the body into out.httpBody; returns the data for a type other than String or JSONObject. */
    protected Object readBody(Class<?> type, Response raw, NetResponse<?, B> out) throws IOException {
        out.httpBody = raw.body() == null ? "" : raw.body().string();
        return out.httpBody;
    }

    private static void fail(NetResponse<?, ?> out, Exception e) {
        out.code = -1;
        out.message = e.getMessage() == null ? e.getClass().getName() : e.getMessage();
        out.error = e;
    }

    protected static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
