// Stand-in for the vendor network library's TRACE request builder.
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import okhttp3.Request;

public class TraceBuilder extends NetBuilder<TraceBuilder> {
    @Override
    protected void method(Request.Builder builder) {
        builder.method("TRACE", null);
    }
}
