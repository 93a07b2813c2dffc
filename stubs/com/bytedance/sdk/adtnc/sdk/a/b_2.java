// Stand-in for the TNC service's response record (com.bytedance.sdk.adtnc.sdk.a.b_2).
package com.bytedance.sdk.adtnc.sdk.a;

import java.util.Map;

public class b_2 {
    private final int code;
    private final Map<String, String> headers;

    public b_2(int code, Map<String, String> headers) {
        this.code = code;
        this.headers = headers;
    }
}
