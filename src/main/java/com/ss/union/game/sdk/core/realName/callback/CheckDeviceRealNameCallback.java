/*
 * Receives the device real-name check: parsed info on success, or an error code and message.
 */
package com.ss.union.game.sdk.core.realName.callback;

import com.ss.union.game.sdk.core.realName.entity.CheckDeviceRealNameInfo;

public interface CheckDeviceRealNameCallback {

    void onSuccess(CheckDeviceRealNameInfo info);

    void onFail(int code, String msg);
}
