// Stand-in for the slider captcha's config and its builder (obfuscated names as the callers write them).
package com.bytedance.bdturing;

import android.content.Context;

public class c_2 {
    public enum b_2 {
        REGION_CHINA
    }

    String appId, appName, sdkVersion, language, channel, did, iid;
    b_2 region;
    Context context;
    int scene;

    public static class a_2 {
        private final c_2 config = new c_2();

        public a_2 a(String appId) {
            config.appId = appId;
            return this;
        }

        public a_2 b(String appName) {
            config.appName = appName;
            return this;
        }

        public a_2 c(String sdkVersion) {
            config.sdkVersion = sdkVersion;
            return this;
        }

        public a_2 d(String language) {
            config.language = language;
            return this;
        }

        public a_2 e(String channel) {
            config.channel = channel;
            return this;
        }

        public a_2 a(b_2 region) {
            config.region = region;
            return this;
        }

        public a_2 i(String did) {
            config.did = did;
            return this;
        }

        public a_2 h(String iid) {
            config.iid = iid;
            return this;
        }

        public a_2 a(Context context) {
            config.context = context;
            return this;
        }

        public c_2 a(int scene) {
            config.scene = scene;
            return config;
        }
    }
}
