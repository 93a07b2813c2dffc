/*
 * GET request whose URL parameters are added through chained urlParam calls. It ends with api or
 * json, which report to a callback, or with string, which returns a response whose data is a
 * String.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import org.json.JSONObject;

public abstract class ACoreRequestGet implements ICoreNetRequest {
    public abstract ACoreRequestGet urlParam(String key, String value);

    /**
     * 服务端信封格式的请求，message为success时成功，否则错误码取自data.error_code/error_msg
     */
    public abstract void api(ICoreNetCallback<JSONObject, ACoreRequestGet> callback);

    /**
     * 任意JSON返回
     */
    public abstract void json(ICoreNetCallback<JSONObject, ACoreRequestGet> callback);

    /**
     * 同步请求
     */
    public abstract CoreNetResponse<String, ACoreRequestGet> string();
}
