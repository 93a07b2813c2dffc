// Stand-in for the TNC service's request record (com.bytedance.sdk.adtnc.sdk.a.a_2).
package com.bytedance.sdk.adtnc.sdk.a;

public class a_2 {
    private final String url;

    public a_2(String url) {
        this.url = url;
    }
}
