/*
 * Scan result for one ad unit ID seen in a load or delegate call; both scanners deliver it only
 * when ritId is non-empty.
 */
package com.ss.union.game.sdk.core.adn.model;

public class RitIdCheckResult extends BaseCheckResult {
    public String ritId;

    @Override
    public String toString() {
        return "RitIdCheckResult{" +
                "ritId='" + ritId + '\'' +
                ", adType=" + adType +
                ", adNetInfo=" + adNetInfo +
                '}';
    }
}
