/*
 * POST request whose form parameters are added through chained param(key, value) calls, taking any
 * Object value. The no-argument param returns those parameters as a string map. The request ends
 * with api or json and a callback, or with string, which returns the response in place.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import org.json.JSONObject;

import java.util.Map;

public abstract class ACoreRequestPost implements ICoreNetRequest {
    public abstract ACoreRequestPost param(String key, Object value);

    /**
     * 表单参数
     */
    public abstract Map<String, String> param();

    /**
     * 服务端信封格式的请求，message为success时成功，否则错误码取自data.error_code/error_msg
     */
    public abstract void api(ICoreNetCallback<JSONObject, ACoreRequestPost> callback);

    /**
     * 任意JSON返回
     */
    public abstract void json(ICoreNetCallback<JSONObject, ACoreRequestPost> callback);

    /**
     * 同步请求
     */
    public abstract CoreNetResponse<String, ACoreRequestPost> string();
}
