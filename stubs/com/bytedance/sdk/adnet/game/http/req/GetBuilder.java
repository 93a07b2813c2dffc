// Stand-in for the vendor network library's GET request builder.
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import okhttp3.Request;

public class GetBuilder extends NetBuilder<GetBuilder> {
    @Override
    protected void method(Request.Builder builder) {
        builder.get();
    }
}
