// Stand-in for the carrier one-key login's configuration (the three carriers' app id and key).
package com.bytedance.sdk.account.platform.onekey;

public class OnekeyLoginConfig {
    final IOnekeyMonitor monitor;
    /**
     * In this stub the carrier ids and keys are stored but never read.
     */
    String cmAppId, cmAppKey, cuAppId, cuAppKey, ctAppId, ctAppKey;

    public OnekeyLoginConfig(IOnekeyMonitor monitor) {
        this.monitor = monitor;
    }

    public OnekeyLoginConfig setCMSetting(String appId, String appKey) {
        cmAppId = appId;
        cmAppKey = appKey;
        return this;
    }

    public OnekeyLoginConfig setCUSetting(String appId, String appKey) {
        cuAppId = appId;
        cuAppKey = appKey;
        return this;
    }

    public OnekeyLoginConfig setCTSetting(String appId, String appKey) {
        ctAppId = appId;
        ctAppKey = appKey;
        return this;
    }
}
