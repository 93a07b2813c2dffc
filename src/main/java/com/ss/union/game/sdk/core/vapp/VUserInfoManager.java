/*
 * Runs the VAppUtils refreshes for the device's and the account's user info. It catches any
 * Throwable and logs its stack trace, so a failed refresh never reaches the caller.
 */
package com.ss.union.game.sdk.core.vapp;

import android.util.Log;

public class VUserInfoManager {
    /**
     * 刷新设备用户UserInfo
     */
    public static void refreshDeviceVUserInfo() {
        try {
            VAppUtils.refreshDeviceVUserInfo();
        } catch (Throwable e) {
            VLog.e("refreshDeviceVUserInfo error " + Log.getStackTraceString(e));
        }
    }

    /**
     * 刷新账号用户UserInfo
     */
    public static void refreshAccountVUserInfo() {
        try {
            VAppUtils.refreshAccountVUserInfo();
        } catch (Throwable e) {
            VLog.e("refreshAccountVUserInfo error " + Log.getStackTraceString(e));
        }
    }
}
