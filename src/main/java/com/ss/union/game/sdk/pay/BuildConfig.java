package com.ss.union.game.sdk.pay;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.ss.union.game.sdk.pay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2421;
  public static final String VERSION_NAME = "2.4.2.1";
}
