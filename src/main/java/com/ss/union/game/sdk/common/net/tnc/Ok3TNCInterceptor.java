/*
 * OkHttp interceptor that lets the TNC layer rewrite each request URL and then feeds the outcome
 * back to it. intercept rewrites the URL through VTncUtils.filterUrl, proceeds down the chain, and
 * reports a successful status as a response and anything else as an error. Both reports use the
 * rewritten request. Both reports do nothing until VTncUtils.init has run.
 */
package com.ss.union.game.sdk.common.net.tnc;

import com.bytedance.sdk.adnet.game.ok3.okhttp3.Headers;
import com.bytedance.sdk.adnet.game.ok3.okhttp3.HttpUrl;
import com.bytedance.sdk.adnet.game.ok3.okhttp3.Interceptor;
import com.bytedance.sdk.adnet.game.ok3.okhttp3.Request;
import com.bytedance.sdk.adnet.game.ok3.okhttp3.Response;
import com.bytedance.sdk.adtnc.sdk.a.a_2;
import com.bytedance.sdk.adtnc.sdk.a.b_2;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Ok3TNCInterceptor implements Interceptor {
    /**
     * Passed as the appId to every VTncUtils call.
     */
    private String appKey;

    public Ok3TNCInterceptor(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = filterRequest(chain);
        try {
            Response response = chain.proceed(request);
            if (response.isSuccessful()) {
                reportResponse(request, response);
            } else {
                // A non-2xx status carries no exception, so an empty IOException is reported as
                // the error. The response is still returned to the caller.
                reportError(request, new IOException());
            }
            return response;
        } catch (Throwable t) {
            // Anything thrown by proceed or by reportResponse is reported and then rethrown
            // unchanged.
            reportError(request, t);
            throw t;
        }
    }

    private Request filterRequest(Chain chain) {
        Request original = chain.request();
        HttpUrl httpUrl = original.url();
        String oldUrl = httpUrl.url().toString();
        String newUrl = VTncUtils.filterUrl(appKey, oldUrl);
        // When the string is unchanged, rebuilding is skipped and the original Request instance is
        // returned.
        if (!oldUrl.equals(newUrl)) { // 确实产生过替换
            LogUtils.log("TNCInterceptor", " oldUrl = %s \n Replace \n new Url = %s", oldUrl, newUrl);
            // newBuilder(newUrl) resolves newUrl relative to the current URL, so an absolute URL
            // replaces it entirely.
            HttpUrl newHttpUrl = httpUrl.newBuilder(newUrl).build();
            return original.newBuilder().url(newHttpUrl).build();
        }
        return original;
    }

    private void reportResponse(Request original, Response response) {
        a_2 tncRequest = new a_2(original.url().toString());
        b_2 tncResponse = new b_2(response.code(), toHeaderMap(response.headers()));
        VTncUtils.onResponse(appKey, tncRequest, tncResponse);
    }

    private void reportError(Request original, Throwable throwable) {
        a_2 tncRequest = new a_2(original.url().toString());
        VTncUtils.onError(appKey,tncRequest, throwable);
    }

    /**
     * Repeated headers collapse to the last value for each name, because later put calls overwrite
     * earlier ones. For example, two Set-Cookie headers leave only the second.
     */
    private Map<String, String> toHeaderMap(Headers headers) {
        Map<String, String> headerMap = new HashMap<>();
        if (headers == null || headers.size() <= 0) {
            return headerMap;
        }
        for (int i = 0; i < headers.size(); i++) {
            headerMap.put(headers.name(i), headers.value(i));
        }
        return  headerMap;
    }
}
