// Stand-in for the vendor-packaged okhttp3 Interceptor; OkHttpBridge hands it on to okhttp3.Interceptor.
package com.bytedance.sdk.adnet.game.ok3.okhttp3;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
