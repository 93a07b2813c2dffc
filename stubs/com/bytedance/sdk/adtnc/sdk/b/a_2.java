// Stand-in for the TNC service's config (com.bytedance.sdk.adtnc.sdk.b.a_2).
package com.bytedance.sdk.adtnc.sdk.b;

import android.content.Context;

public abstract class a_2 {
    /** context */
    public abstract Context a();

    public abstract boolean b();

    /** app id */
    public abstract String c();

    public abstract int d();

    /** config hosts */
    public abstract String[] g();
}
