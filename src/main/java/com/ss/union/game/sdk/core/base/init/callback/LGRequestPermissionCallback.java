/*
 * Receives two lists: the permissions granted (permissionOn) and the ones not granted
 * (permissionOff).
 */
package com.ss.union.game.sdk.core.base.init.callback;

import java.util.List;

/**
 * 运行时权限申请结果
 */
public interface LGRequestPermissionCallback {
    void onRequestPermissionResult(List<String> permissionOn, List<String> permissionOff);
}
