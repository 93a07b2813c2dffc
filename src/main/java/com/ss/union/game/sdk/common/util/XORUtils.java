package com.ss.union.game.sdk.common.util;

/**
 * The encrypted form of the CPS asset is not read here: the SDK ships that asset as plain JSON,
 * which Cps reads first. Nothing is decoded.
 */
public class XORUtils {

    /**
     * Always null: this build decodes nothing.
     */
    public static String decrypt(String encrypted) {
        return null;
    }
}
