/*
 * Passes each scan result to a delegate reporter unless a result with the same network, ad type
 * and unit ID was already reported successfully. A key is stored only when the delegate calls
 * onSuccess, so after a failed report the same key gets through again.
 */
package com.ss.union.game.sdk.core.adn.impl;

import com.ss.union.game.sdk.core.callback.ResultReceiver;
import com.ss.union.game.sdk.core.adn.callback.ReportCallback;
import com.ss.union.game.sdk.core.adn.model.RitIdCheckResult;
import com.ss.union.game.sdk.core.util.LogDevKitUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报去重
 */
public class ReportFilter implements ResultReceiver<RitIdCheckResult> {
    /**
     * Maps keys from buildKey to true; entries are never removed, so suppression lasts as long as
     * this filter instance.
     */
    private final Map<String, Boolean> reportedKeys = new HashMap<>();

    private ResultReceiver<RitIdCheckResult> delegate;

    public ReportFilter(ResultReceiver<RitIdCheckResult> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void deliver(final RitIdCheckResult result, final ReportCallback callback) {
        // Duplicates are dropped without calling the callback at all.
        if (isReported(result)) {
            log("There is no need to report");
        } else {
            ReportCallback wrapped = new ReportCallback() {
                @Override
                public void onSuccess() {
                    markReported(result);
                    callback.onSuccess();
                }

                @Override
                public void onFailure(int code, int message) {
                    callback.onFailure(code, message);
                }
            };
            delegate.deliver(result, wrapped);
        }
    }

    private boolean isReported(RitIdCheckResult result) {
        return reportedKeys.containsKey(buildKey(result)) && reportedKeys.get(buildKey(result));
    }

    private void markReported(RitIdCheckResult result) {
        reportedKeys.put(buildKey(result), true);
    }

    private String buildKey(RitIdCheckResult result) {
        // Example: network GDT, ad type Banner and unit ID 123 give GDT_Banner_123; the app ID and
        // version are not part of the key.
        return result.adNetInfo.adnType + "_" + result.adType + "_" + result.ritId;
    }

    private static void log(String message) {
        LogDevKitUtils.log(message);
    }
}
