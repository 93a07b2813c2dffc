/*
 * Success callback of closeDeviceInfo, carrying a message; failures come through IFailCallback.
 */
package com.ss.union.game.sdk.core.deviceInfo.callback;

import com.ss.union.game.sdk.common.callback.IFailCallback;

public interface ICloseDeviceInfoCallback extends IFailCallback {
    void onSuccess(String message);
}
