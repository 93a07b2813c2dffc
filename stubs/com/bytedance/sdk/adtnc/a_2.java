// Stand-in for the TNC service (com.bytedance.sdk.adtnc.a_2): it leaves URLs unchanged and ignores the
// success and error reports.
package com.bytedance.sdk.adtnc;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    /** init with the service's config. */
    public void a(com.bytedance.sdk.adtnc.sdk.b.a_2 config) {
    }

    /** filter URL: unchanged. */
    public String a(String appId, String url) {
        return url;
    }

    /** report a response. */
    public void a(String appId, com.bytedance.sdk.adtnc.sdk.a.a_2 request, com.bytedance.sdk.adtnc.sdk.a.b_2 response) {
    }

    /** report an error. */
    public void a(String appId, com.bytedance.sdk.adtnc.sdk.a.a_2 request, Throwable error) {
    }
}
