/*
 * Result of one request: the typed data, the HTTP code, message and body, a code and message, any
 * thrown error, the response headers and the request. The data, httpBody and serverTimestampS
 * fields are public and can be set at any time. Everything else is fixed at construction, apart
 * from the fields that serverError overwrites.
 */
package com.ss.union.game.sdk.common.net.http.base.response;

import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;

import java.util.Map;

public class CoreNetResponse<T, R extends ICoreNetRequest> {
    public T data;
    public String httpBody;
    /**
     * 服务端时间，秒
     */
    public long serverTimestampS;

    private final int httpCode;
    private final String httpMessage;
    private int code;
    private String message;
    private final Throwable error;
    private final Map<String, String> headers;
    private final R request;
    private boolean serverError;
    private String logId;

    public CoreNetResponse(T data, int httpCode, String httpMessage, String httpBody, int code, String message,
                           Throwable error, Map<String, String> headers, R request) {
        this.data = data;
        this.httpCode = httpCode;
        this.httpMessage = httpMessage;
        this.httpBody = httpBody;
        this.code = code;
        this.message = message;
        this.error = error;
        this.headers = headers;
        this.request = request;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    /**
     * 服务端返回了错误
     */
    public boolean isServerError() {
        return serverError;
    }

    /**
     * Flags the response as a server error and replaces the code and message, so from then on
     * code() and message() report the server's values instead of the constructor's.
     */
    public void serverError(int code, String msg, String logId) {
        this.serverError = true;
        this.code = code;
        this.message = msg;
        this.logId = logId;
    }

    /**
     * Linear scan, so a header name matches whatever case the map stores it in; for example,
     * content-type finds Content-Type. Null keys are skipped, and a null map or no match gives
     * null.
     */
    public String headerIgnoreCase(String name) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
        }
        return null;
    }
}
