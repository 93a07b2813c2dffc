package com.ss.union.game.sdk.core.base.cps;

/**
 * What a CPS channel package changes in the SDK.
 */
public interface ICpsInject {
    String cpReplace(String originValue);

    String getAdCpsCodeId(String adCodeId);

    boolean isEnable();

    boolean isPushEnable();

    boolean isSimpleCpsChannel();
}
