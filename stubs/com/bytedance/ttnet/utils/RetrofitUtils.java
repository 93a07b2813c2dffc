// Stand-in for the vendor ttnet RetrofitUtils: a Retrofit for a URL over one shared okhttp client.
package com.bytedance.ttnet.utils;

import com.bytedance.retrofit2.Retrofit;

import okhttp3.OkHttpClient;

public final class RetrofitUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static Retrofit getSsRetrofit(String url) {
        return new Retrofit(url, CLIENT);
    }
}
