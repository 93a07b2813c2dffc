/*
 * Adapts the NetClient library to the SDK's ACoreNetClient contract. init configures the library
 * with cookies, a DNS resolver and a TNC interceptor keyed by appId, logging reported as off, and
 * suppliers that hand back the static CommonParams maps for headers and URL params. Each request
 * factory wraps a fresh library builder in a typed request that also holds this client. The
 * package-level helpers convert library NetResponse objects into CoreNetResponse and send JSON
 * results to the success or error callback. The header and param setters write into the same
 * static maps the suppliers return.
 */
package com.ss.union.game.sdk.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.adnet.game.http.cb.ICommonParam;
import com.bytedance.sdk.adnet.game.http.cb.LogCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;
import com.bytedance.sdk.adnet.game.ok3.okhttp3.MediaType;
import com.bytedance.sdk.adnet.game.ok3.okhttp3.Response;
import com.ss.union.game.sdk.common.net.dns.Ok3HttpDNS;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestDownload;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestHead;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestTrace;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreHttpResponse;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetFileWrapper;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.net.tnc.Ok3TNCInterceptor;
import com.ss.union.game.sdk.common.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class NetClientImpl extends ACoreNetClient {
    @Override
    public void init(Context context, String appId) {
        // The application context is passed so the library never holds on to an Activity or other
        // short-lived context.
        NetClient.init(context.getApplicationContext())
                .cookieOpen()
                .dns(new Ok3HttpDNS(appId))
                .tnc(new Ok3TNCInterceptor(appId))
                .log(new LogCallback() {
                    @Override
                    public boolean isOpen() {
                        return false;
                    }

                    @Override
                    public String logTag() {
                        return "SSRetrofit";
                    }

                    @Override
                    public boolean interceptorLog(String msg) {
                        return false;
                    }
                })
                .commonHeader(new ICommonParam() {
                    @Override
                    public Map<String, String> commonParam() {
                        // Returns the live static map rather than a copy, so headers added later
                        // through commonHeader are in it.
                        return CommonParams.getCommonHeaders();
                    }
                })
                .commonParam(new ICommonParam() {
                    @Override
                    public Map<String, String> commonParam() {
                        // Each call stamps the current network access type and the millisecond
                        // timestamp into the shared param map before returning it.
                        return CommonParams.buildCommonParams();
                    }
                })
                .build();
    }

    @Override
    public ACoreRequestGet get(String apiUrl) {
        // The request keeps this client next to the library builder, and withUrl sets the target
        // and returns the typed request.
        return new GetRequest(this, NetClient.get()).withUrl(apiUrl);
    }

    @Override
    public ACoreRequestPost post(String apiUrl) {
        return new PostRequest(this, NetClient.post()).withUrl(apiUrl);
    }

    @Override
    public ACoreRequestHead head(String apiUrl) {
        return new HeadRequest(this, NetClient.head()).withUrl(apiUrl);
    }

    @Override
    public ACoreRequestTrace trace(String apiUrl) {
        return new TraceRequest(this, NetClient.trace()).withUrl(apiUrl);
    }

    @Override
    public ACoreRequestDownload download(String apiUrl) {
        return new DownloadRequest(this, NetClient.download()).withUrl(apiUrl);
    }


    @Override
    public void cancelAll() {
        NetClient.cancelAll();
    }

    @Override
    public void cancel(String tag) {
        NetClient.cancel(tag);
    }


    @Override
    public void commonHeader(String key, String value) {
        CommonParams.putCommonHeader(key, value);
    }

    @Override
    public Map<String, String> commonHeaders() {
        // Read from the library instance configured in init, not from CommonParams directly.
        return NetClient.getInstance().commonHeaders();
    }

    @Override
    public void commonParam(String key, String value) {
        CommonParams.putCommonParam(key, value);
    }

    @Override
    public Map<String, String> commonUrlParams() {
        return NetClient.getInstance().commonParams();
    }

    /**
     * Copies each field of the library response unchanged and attaches the originating request,
     * with T being the already-parsed data type.
     */
    final <R extends ICoreNetRequest, T, R1 extends NetBuilder> CoreNetResponse<T, R> toCoreResponse(R request, NetResponse<T, R1> response) {
        return new CoreNetResponse<>(response.data,
                response.httpCode, response.httpMessage, response.httpBody,
                response.code, response.message, response.error,
                response.headers, request);
    }

    /**
     * Same as toCoreResponse, but wraps the raw okhttp Response in CoreHttpResponse for callers
     * that need the unparsed HTTP result.
     */
    final <R extends ICoreNetRequest, R1 extends NetBuilder> CoreNetResponse<CoreHttpResponse, R> toCoreHttpResponse(R request, NetResponse<Response, R1> response) {
        return new CoreNetResponse<>(new CoreHttpResponse(response.data),
                response.httpCode, response.httpMessage, response.httpBody,
                response.code, response.message, response.error,
                response.headers, request);
    }

    /**
     * Works through the string form: a null type, an empty string, or any exception thrown by
     * parse all yield null.
     */
    final CoreNetFileWrapper.MediaType parseMediaType(MediaType mediaType) {
        try {
            if (mediaType != null) {
                if (!TextUtils.isEmpty(mediaType.toString())) {
                    return CoreNetFileWrapper.MediaType.parse(mediaType.toString());
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Treats the body as a server envelope: success only when the top-level message equals
     * "success", otherwise the error details come from the nested data object. A null callback
     * means nothing is built or reported.
     */
    final <R extends ICoreNetRequest, R1 extends NetBuilder> void dispatchServerResponse(R request, NetResponse<JSONObject, R1> response, ICoreNetCallback<JSONObject, R> callback) {
        if (callback == null) {
            return;
        }
        CoreNetResponse<JSONObject, R> coreNetResponse = toCoreResponse(request, response);
        // Falls back to local time in seconds when the server omits server_timestamp; for example,
        // a clock reading of 1234567 ms gives 1234.
        coreNetResponse.serverTimestampS = response.data.optLong("server_timestamp", System.currentTimeMillis()/1000);
        if ("success".equals(response.data.optString("message"))) {
            callback.onNetSuccess(request, coreNetResponse);
        } else {
            // 服务器返回异常，统一检测这个错误并生成一个错误处理
            coreNetResponse.serverError(-1, response.httpBody, "");
            try {
                JSONObject data = response.data.optJSONObject("data");
                // For data {"error_code":1001,"error_msg":"bad sign","logid":"L1"} this overwrites
                // the fallback with 1001, "bad sign" and "L1". A missing key keeps -1, the raw
                // body or an empty logid.
                coreNetResponse.serverError(data.optInt("error_code", -1), data.optString("error_msg", coreNetResponse.httpBody), data.optString("logid", ""));
            } catch (Throwable ignored) {
            }
            callback.onNetError(request, coreNetResponse);
        }
    }

    /**
     * The timestamp is always local time, and error details are parsed afresh from the raw body
     * text rather than from response.data. Both branches end in onNetError.
     */
    final <R extends ICoreNetRequest, R1 extends NetBuilder> void dispatchRawResponse(R request, NetResponse<JSONObject, R1> response, ICoreNetCallback<JSONObject, R> callback) {
        if (callback == null) {
            return;
        }
        CoreNetResponse<JSONObject, R> coreNetResponse = toCoreResponse(request, response);
        coreNetResponse.serverTimestampS = System.currentTimeMillis() / 1000;
        if (!TextUtils.isEmpty(response.httpBody)) {
            // 服务器返回异常，统一检测这个错误并生成一个错误处理
            coreNetResponse.serverError(-1, response.httpBody, "");
            try {
                JSONObject data = new JSONObject(response.httpBody).optJSONObject("data");
                coreNetResponse.serverError(data.optInt("error_code", -1), data.optString("error_msg", coreNetResponse.httpBody), data.optString("logid", ""));
            } catch (Throwable ignored) {
            }
            callback.onNetError(request, coreNetResponse);
        } else {
            // With an empty body, the response keeps only the error fields copied from the library
            // response.
            callback.onNetError(request, coreNetResponse);
        }
    }

    /**
     * Process-wide header and param maps shared by every NetClientImpl, with each accessor
     * synchronized on the class.
     */
    private static class CommonParams {
        private static final Map<String, String> commonHeaders = new HashMap<>();
        private static final Map<String, String> commonParams = new HashMap<>();

        static synchronized Map<String, String> getCommonHeaders() {
            return commonHeaders;
        }

        static synchronized void putCommonHeader(String key, String value) {
            commonHeaders.put(key, value);
        }

        /**
         * Returns the shared map itself after updating it, so ac and timestamp overwrite any
         * caller-set values under those keys.
         */
        static synchronized Map<String, String> buildCommonParams() {
            Map<String, String> params = commonParams;
            params.put("ac", NetworkUtils.getNetworkAccessType());
            params.put("timestamp", System.currentTimeMillis() + "");
            return params;
        }

        static synchronized void putCommonParam(String key, String value) {
            commonParams.put(key, value);
        }
    }
}
