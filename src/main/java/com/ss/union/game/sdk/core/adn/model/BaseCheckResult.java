/*
 * Fields that every scan result carries: ad format and network info.
 */
package com.ss.union.game.sdk.core.adn.model;

public class BaseCheckResult {
    public AdType adType;

    public AdNetInfo adNetInfo;
}
