/*
 * Wraps a library POST builder whose params map carries the form values; api, json and string send
 * through NetCalls as in GetRequest.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.req.PostBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import org.json.JSONObject;

import java.util.Map;

class PostRequest extends ACoreRequestPost {
    private final NetClientImpl client;
    private final PostBuilder builder;

    PostRequest(NetClientImpl client, PostBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    PostRequest withUrl(String url) {
        builder.url(url);
        return this;
    }

    @Override
    public ACoreRequestPost param(String key, Object value) {
        // Values are stored as strings: 42 becomes "42", true becomes "true", and null stays null.
        builder.params().put(key, value == null ? null : String.valueOf(value));
        return this;
    }

    @Override
    public Map<String, String> param() {
        // Returns the builder's own map, so changes to it change what is sent.
        return builder.params();
    }

    @Override
    public void api(ICoreNetCallback<JSONObject, ACoreRequestPost> callback) {
        NetCalls.api(client, this, builder, callback);
    }

    @Override
    public void json(ICoreNetCallback<JSONObject, ACoreRequestPost> callback) {
        NetCalls.json(client, this, builder, callback);
    }

    @Override
    public CoreNetResponse<String, ACoreRequestPost> string() {
        return NetCalls.string(client, this, builder);
    }
}
