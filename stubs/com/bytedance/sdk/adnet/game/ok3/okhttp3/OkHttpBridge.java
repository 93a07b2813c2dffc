// Part of the stand-in for the vendor network library: joins the vendor-packaged okhttp3 types above
// to the real okhttp3 (3.14.9) that does the work.
package com.bytedance.sdk.adnet.game.ok3.okhttp3;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public final class OkHttpBridge {
    private OkHttpBridge() {
    }

    public static okhttp3.Dns dns(final Dns dns) {
        return new okhttp3.Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                List<InetAddress> result = dns.lookup(hostname);
                if (result == null || result.isEmpty()) {
                    throw new UnknownHostException(hostname);
                }
                return result;
            }
        };
    }

    public static okhttp3.Interceptor interceptor(final Interceptor interceptor) {
        return new okhttp3.Interceptor() {
            @Override
            public okhttp3.Response intercept(final okhttp3.Interceptor.Chain chain) throws IOException {
                return interceptor.intercept(new Interceptor.Chain() {
                    @Override
                    public Request request() {
                        return new Request(chain.request());
                    }

                    @Override
                    public Response proceed(Request request) throws IOException {
                        return new Response(chain.proceed(request.real));
                    }
                }).real;
            }
        };
    }
}
