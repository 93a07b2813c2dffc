/*
 * Compile-time build constants for the mediation package, whose version code and name match those
 * in AdBuildConfig.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

public final class MediationBuildConfig {
    public final static boolean DEBUG = false;
    public final static String PACKAGE_NAME = "com.ss.union.game.sdk.ad.ad_mediation";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "";
    public final static int VERSION_CODE = 2421;
    public final static String VERSION_NAME = "2.4.2.1";
}
