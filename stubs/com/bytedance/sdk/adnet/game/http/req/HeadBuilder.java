// Stand-in for the vendor network library's HEAD request builder.
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import okhttp3.Request;

public class HeadBuilder extends NetBuilder<HeadBuilder> {
    @Override
    protected void method(Request.Builder builder) {
        builder.head();
    }
}
