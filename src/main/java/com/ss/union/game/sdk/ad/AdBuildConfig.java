/*
 * Compile-time build constants for the ad module, including its own version and the version
 * strings it records for the ad and mediation SDKs.
 */
package com.ss.union.game.sdk.ad;

public final class AdBuildConfig {
    public final static boolean DEBUG = false;
    public final static String PACKAGE_NAME = "com.ss.union.game.sdk.ad";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "";
    public final static int VERSION_CODE = 2421;
    public final static String VERSION_NAME = "2.4.2.1";
    public final static String AD_SDK_VERSION = "3.1.0.1";
    public final static String MEDIATION_VERSION = "4.0.2.1";
}
