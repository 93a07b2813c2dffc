// Stand-in for the vendor network library's async callback; called on the client's worker thread.
package com.bytedance.sdk.adnet.game.http.cb;

import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

public interface NetCallback<T, R extends NetBuilder> {
    void onResponse(NetResponse<T, R> response);
}
