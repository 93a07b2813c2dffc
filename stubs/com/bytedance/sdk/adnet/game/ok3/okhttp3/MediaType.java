// Stand-in for the vendor-packaged okhttp3 MediaType: a view of an okhttp3.MediaType.
package com.bytedance.sdk.adnet.game.ok3.okhttp3;

public final class MediaType {
    private final okhttp3.MediaType real;

    MediaType(okhttp3.MediaType real) {
        this.real = real;
    }

    @Override
    public String toString() {
        return real.toString();
    }
}
