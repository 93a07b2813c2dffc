/*
 * A trace request that holds the client that made it and a network-library builder; withUrl sets
 * the builder's URL and returns this same request for chaining.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.req.TraceBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestTrace;

class TraceRequest extends ACoreRequestTrace {
    private final NetClientImpl client;
    private final TraceBuilder builder;

    TraceRequest(NetClientImpl client, TraceBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    TraceRequest withUrl(String url) {
        builder.url(url);
        return this;
    }
}
