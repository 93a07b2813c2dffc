// Stand-in for a second ad network SDK's version holder, read by the ad-network scan (core.adn.impl.GdtScanner).
package com.qq.e.comm.managers.status;

public class SDKStatus {

    public static String getIntegrationSDKVersion() {
        return "stand-in";
    }
}
