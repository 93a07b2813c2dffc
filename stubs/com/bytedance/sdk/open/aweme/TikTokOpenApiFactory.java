// Stand-in for the short-video open SDK's entry: keeps its configuration and makes the API with its client key.
package com.bytedance.sdk.open.aweme;

import android.content.Context;

import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;

public class TikTokOpenApiFactory {
    private static volatile TikTokOpenConfig config;

    public static void init(TikTokOpenConfig openConfig) {
        config = openConfig;
    }

    public static TiktokOpenApi create(Context context, int type) {
        TikTokOpenConfig current = config;
        return new TiktokOpenApi(context, current == null ? "" : current.clientKey);
    }
}
