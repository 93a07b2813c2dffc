// Stand-in for the vendor-packaged okhttp3 Response: a view of an okhttp3.Response.
package com.bytedance.sdk.adnet.game.ok3.okhttp3;

public final class Response {
    final okhttp3.Response real;

    Response(okhttp3.Response real) {
        this.real = real;
    }

    public boolean isSuccessful() {
        return real.isSuccessful();
    }

    public int code() {
        return real.code();
    }

    public Headers headers() {
        return new Headers(real.headers());
    }
}
