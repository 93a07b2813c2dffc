/*
 * Turns one scan result into an analytics event that carries the unit ID, app ID, network name and
 * ad format, then reports success to the callback.
 */
package com.ss.union.game.sdk.core.adn.impl;

import com.ss.union.game.sdk.core.callback.ResultReceiver;
import com.ss.union.game.sdk.core.adn.callback.ReportCallback;
import com.ss.union.game.sdk.core.adn.model.RitIdCheckResult;
import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告网络事件上报
 */
public class AdnEventReporter implements ResultReceiver<RitIdCheckResult> {
    @Override
    public void deliver(RitIdCheckResult result, ReportCallback callback) {
        // reportEvent swallows its own exceptions, so onSuccess follows whether or not the event
        // was built.
        reportEvent(result);
        callback.onSuccess();
    }

    private void reportEvent(RitIdCheckResult result) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("Third_ADN_Ad_UnitID", result.ritId);
            params.put("Third_ADN_Ad_AppID", result.adNetInfo.appId);
            params.put("Third_ADN_Name", result.adNetInfo.adnType.name());
            params.put("Third_ADN_format", result.adType.name());
            PageStater.onEvent("ohayoo_sdk_adn_scan", params);
        } catch (Exception ignored) {
        }
    }
}
