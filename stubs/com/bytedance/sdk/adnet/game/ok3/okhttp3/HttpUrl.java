// Stand-in for the vendor-packaged okhttp3 HttpUrl: a view of an okhttp3.HttpUrl.
package com.bytedance.sdk.adnet.game.ok3.okhttp3;

import java.net.URL;

public final class HttpUrl {
    final okhttp3.HttpUrl real;

    HttpUrl(okhttp3.HttpUrl real) {
        this.real = real;
    }

    public URL url() {
        return real.url();
    }

    /** As okhttp3: null when the link is not a well-formed URL. */
    public Builder newBuilder(String link) {
        okhttp3.HttpUrl.Builder builder = real.newBuilder(link);
        return builder == null ? null : new Builder(builder);
    }

    @Override
    public String toString() {
        return real.toString();
    }

    public static final class Builder {
        private final okhttp3.HttpUrl.Builder real;

        Builder(okhttp3.HttpUrl.Builder real) {
            this.real = real;
        }

        public HttpUrl build() {
            return new HttpUrl(real.build());
        }
    }
}
