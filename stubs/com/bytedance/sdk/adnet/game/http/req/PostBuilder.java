// Stand-in for the vendor network library's POST request builder: the params go as a form body.
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostBuilder extends NetBuilder<PostBuilder> {
    private final Map<String, String> params = new LinkedHashMap<>();

    /** The live form parameters. */
    public Map<String, String> params() {
        return params;
    }

    @Override
    protected void method(Request.Builder builder) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), orEmpty(e.getValue()));
        }
        builder.post(form.build());
    }
}
