// Stand-in for the mediation ad SDK: the privacy values the SDK asks the app for.
package com.bytedance.msdk.api.v2;

public abstract class GMPrivacyConfig {

    public String getDevOaid() {
        return null;
    }

    public boolean isLimitPersonalAds() {
        return false;
    }
}
