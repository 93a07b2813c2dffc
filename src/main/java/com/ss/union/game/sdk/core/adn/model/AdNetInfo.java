/*
 * Describes one ad network: its type, SDK version and app ID, where the version and app ID stay
 * null when their lookup failed.
 */
package com.ss.union.game.sdk.core.adn.model;

public class AdNetInfo {
    public String adnVersion;

    public AdnType adnType;

    public String appId;

    @Override
    public String toString() {
        return "AdNetInfo{" +
                "adnVersion='" + adnVersion + '\'' +
                ", adnType=" + adnType +
                ", appId='" + appId + '\'' +
                '}';
    }
}
