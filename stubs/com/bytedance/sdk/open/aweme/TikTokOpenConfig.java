// Stand-in for the short-video open SDK's configuration (the client key).
package com.bytedance.sdk.open.aweme;

public class TikTokOpenConfig {
    public String clientKey;

    public TikTokOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
