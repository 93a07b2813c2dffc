/*
 * Device-info service contract: queryDevicePrivacyInfo answers with a JSON string and
 * closeDeviceInfo with a message, and each reports failure through its callback.
 */
package com.ss.union.game.sdk.core.deviceInfo.in;

import com.ss.union.game.sdk.core.deviceInfo.callback.ICloseDeviceInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.callback.IQueryDevicePrivacyInfoCallback;

public interface IDeviceInfoService {
    void queryDevicePrivacyInfo(IQueryDevicePrivacyInfoCallback callback);

    void closeDeviceInfo(ICloseDeviceInfoCallback callback);
}
