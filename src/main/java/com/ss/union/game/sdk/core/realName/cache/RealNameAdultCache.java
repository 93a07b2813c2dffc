package com.ss.union.game.sdk.core.realName.cache;

/**
 * The device's adult flag: the one kept in {@link RealNameCache.RealNameStatusStore}.
 */
public class RealNameAdultCache {

    public static void saveAdult(boolean adult) {
        RealNameCache.RealNameStatusStore.saveIsAdult(adult);
    }

    public static void setAdult(boolean adult) {
        RealNameCache.RealNameStatusStore.saveIsAdult(adult);
    }
}
