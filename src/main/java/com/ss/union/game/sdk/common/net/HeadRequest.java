/*
 * Holds a library HEAD builder and its client; only the URL can be set here, and withUrl returns
 * this for chaining.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.req.HeadBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestHead;

class HeadRequest extends ACoreRequestHead {
    private final NetClientImpl client;
    private final HeadBuilder builder;

    HeadRequest(NetClientImpl client, HeadBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    HeadRequest withUrl(String url) {
        builder.url(url);
        return this;
    }
}
