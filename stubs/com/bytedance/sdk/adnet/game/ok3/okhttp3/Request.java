// Stand-in for the vendor-packaged okhttp3 Request: a view of an okhttp3.Request.
package com.bytedance.sdk.adnet.game.ok3.okhttp3;

/**
 * Exposes only the URL, unlike okhttp3's Request, which also gives the method, headers and body.
 */
public final class Request {
    final okhttp3.Request real;

    Request(okhttp3.Request real) {
        this.real = real;
    }

    public HttpUrl url() {
        return new HttpUrl(real.url());
    }

    public Builder newBuilder() {
        return new Builder(real.newBuilder());
    }

    public static final class Builder {
        private final okhttp3.Request.Builder real;

        Builder(okhttp3.Request.Builder real) {
            this.real = real;
        }

        public Builder url(HttpUrl url) {
            real.url(url.real);
            return this;
        }

        public Request build() {
            return new Request(real.build());
        }
    }
}
