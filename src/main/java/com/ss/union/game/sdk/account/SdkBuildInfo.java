/*
 * Fixed build metadata for the account module as compile-time constants: a release build with
 * debug off, version code 2421, named 2.4.2.1.
 */
package com.ss.union.game.sdk.account;

public final class SdkBuildInfo {

    // 是否是调试模式
    public static final boolean IS_DEBUG = false;
    // 包名
    public static final String PACKAGE_NAME = "com.ss.union.game.sdk.account";
    // 构建类型
    public static final String BUILD_TYPE = "release";
    // 变种
    public static final String FLAVOR = "";
    // 版本代码
    public static final int VERSION_CODE = 2421;
    // 版本名称
    public static final String VERSION_NAME = "2.4.2.1";
}
