// Stand-in for the vendor network library's common-parameter source (headers or URL params added to every request).
package com.bytedance.sdk.adnet.game.http.cb;

import java.util.Map;

public interface ICommonParam {
    Map<String, String> commonParam();
}
