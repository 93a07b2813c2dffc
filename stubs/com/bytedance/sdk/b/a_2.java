// Stand-in for the HTTP DNS service (com.bytedance.sdk.b.a_2): it resolves nothing itself and answers an empty
// list, so VDNSUtils falls back to the system's DNS.
package com.bytedance.sdk.b;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    /** init with the service's config. */
    public void a(com.bytedance.sdk.b.e.a.a_2 config) {
    }

    /** lookup: no HTTP DNS answer. */
    public List<InetAddress> a(String appId, String host) {
        return new ArrayList<>();
    }
}
