/*
 * Receives the privacy info as a JSON string; failures arrive through IFailCallback.
 */
package com.ss.union.game.sdk.core.deviceInfo.callback;

import com.ss.union.game.sdk.common.callback.IFailCallback;

public interface IQueryDevicePrivacyInfoCallback extends IFailCallback {
    void onQuerySuccess(String json);
}
