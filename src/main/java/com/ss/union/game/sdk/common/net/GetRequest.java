/*
 * Wraps a library GET builder: urlParam adds query pairs, api and json send it asynchronously
 * through NetCalls, and string runs it synchronously.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.req.GetBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import org.json.JSONObject;

class GetRequest extends ACoreRequestGet {
    private final NetClientImpl client;
    private final GetBuilder builder;

    GetRequest(NetClientImpl client, GetBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    GetRequest withUrl(String url) {
        builder.url(url);
        return this;
    }

    @Override
    public ACoreRequestGet urlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    @Override
    public void api(ICoreNetCallback<JSONObject, ACoreRequestGet> callback) {
        // Success goes through the client's server-response dispatch, while json below converts
        // the response without it.
        NetCalls.api(client, this, builder, callback);
    }

    @Override
    public void json(ICoreNetCallback<JSONObject, ACoreRequestGet> callback) {
        NetCalls.json(client, this, builder, callback);
    }

    @Override
    public CoreNetResponse<String, ACoreRequestGet> string() {
        // Blocks the calling thread until execute returns.
        return NetCalls.string(client, this, builder);
    }
}
