// Stand-in for the vendor-packaged okhttp3 Headers: a view of okhttp3.Headers.
package com.bytedance.sdk.adnet.game.ok3.okhttp3;

public final class Headers {
    private final okhttp3.Headers real;

    Headers(okhttp3.Headers real) {
        this.real = real;
    }

    public int size() {
        return real.size();
    }

    public String name(int index) {
        return real.name(index);
    }

    public String value(int index) {
        return real.value(index);
    }
}
