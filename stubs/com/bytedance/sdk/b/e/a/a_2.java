// Stand-in for the HTTP DNS service's config (com.bytedance.sdk.b.e.a.a_2).
package com.bytedance.sdk.b.e.a;

import android.content.Context;

public abstract class a_2 {
    /** context */
    public abstract Context a();

    /** app id */
    public abstract String b();

    /** DNS server hosts */
    public abstract String[] c();

    /** extra hosts */
    public abstract String[] d();

    public abstract boolean g();
}
