/*
 * Starts ad-network scanning only when the game option enables it. Each scanner hooks its ad SDK
 * and, whenever an ad unit ID is seen, hands a RitIdCheckResult to one shared ResultDispatcher.
 * The dispatcher passes the result to ReportFilter, which drops keys already reported, and then to
 * AdnEventReporter, which sends the analytics event. Report outcomes and scanner errors are only
 * logged.
 */
package com.ss.union.game.sdk.core.adn;

import com.ss.union.game.sdk.core.callback.RequestHandler;
import com.ss.union.game.sdk.core.callback.ResultReceiver;
import com.ss.union.game.sdk.core.adn.callback.ReportCallback;
import com.ss.union.game.sdk.core.adn.callback.ResultCallback;
import com.ss.union.game.sdk.core.adn.impl.AdnEventReporter;
import com.ss.union.game.sdk.core.adn.impl.GdtScanner;
import com.ss.union.game.sdk.core.adn.impl.PangleScanner;
import com.ss.union.game.sdk.core.adn.impl.ReportFilter;
import com.ss.union.game.sdk.core.adn.model.RitIdCheckResult;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.util.LogDevKitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告网络检测入口：挂钩已接入的第三方广告 SDK，统一处理上报工作
 */
public class InitCompletionHandler {

    /**
     * Built once when the class loads, holding PangleScanner then GdtScanner; start() asks them in
     * this order.
     */
    private final static List<RequestHandler<RitIdCheckResult>> scanners;

    static {
        scanners = new ArrayList<>();
        scanners.add(new PangleScanner());
        scanners.add(new GdtScanner());
    }

    public static void start() {
        if (!isAdnDetectEnabled()) {
            LogDevKitUtils.log("Adn check is not enabled");
            return;
        }

        ReportCallback reportCallback = new LogReportCallback();
        ResultReceiver<RitIdCheckResult> eventReporter = new AdnEventReporter();
        // A new filter is built on each start() call, so its set of reported keys is shared by
        // every scanner of that call but not across calls.
        ResultReceiver<RitIdCheckResult> deduplicator = new ReportFilter(eventReporter);
        // The same callback object goes to every scanner, so all hooked SDKs feed one pipeline.
        ResultCallback<RitIdCheckResult> resultCallback = new ResultDispatcher(deduplicator, reportCallback);
        for (RequestHandler<RitIdCheckResult> scanner : scanners) {
            scanner.request(resultCallback);
        }
    }

    private static boolean isAdnDetectEnabled() {
        return GameOptionConfig.GameOption.OtherConfig.enableAdnDetect();
    }

    private static class ResultDispatcher implements ResultCallback<RitIdCheckResult> {
        private final ResultReceiver<RitIdCheckResult> reporter;
        private final ReportCallback reportCallback;

        public ResultDispatcher(ResultReceiver<RitIdCheckResult> reporter, ReportCallback reportCallback) {
            this.reporter = reporter;
            this.reportCallback = reportCallback;
        }

        @Override
        public void onResult(RitIdCheckResult result) {
            reporter.deliver(result, reportCallback);
        }

        @Override
        public void onError(String message) {
            LogDevKitUtils.log(message);
        }
    }

    private static class LogReportCallback implements ReportCallback {
        @Override
        public void onSuccess() {
            LogDevKitUtils.log("report ritId success");
        }

        @Override
        public void onFailure(int code, int message) {
            LogDevKitUtils.log("code = " + code + "message = " + message);
        }
    }
}
