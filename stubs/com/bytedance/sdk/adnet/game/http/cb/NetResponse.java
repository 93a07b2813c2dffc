// Stand-in for the vendor network library's answer.
// code is 0 when the call got a 2xx answer and its data was read; else the HTTP status, -1 when no answer came,
// -2 when the body could not be read as asked (e.g. not JSON).
package com.bytedance.sdk.adnet.game.http.cb;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import java.util.Map;
import java.util.TreeMap;

public class NetResponse<T, R extends NetBuilder> {
    public T data;
    public int httpCode;
    public String httpMessage;
    public String httpBody;
    public int code;
    public String message;
    public Throwable error;
    public Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
}
