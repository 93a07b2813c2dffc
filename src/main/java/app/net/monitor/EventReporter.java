package app.net.monitor;

import android.os.Build;

import org.json.JSONObject;

/**
 * Receives request timings and events. The host registers one reporter; every EventTimer reports to
 * it.
 */
public abstract class EventReporter {
    private static volatile EventReporter reporter;

    public static void register(EventReporter eventReporter) {
        reporter = eventReporter;
    }

    public abstract void onTiming(long timestamp, long duration, String url, String abi, String logId, int code);

    public abstract void onTimingError(long timestamp, long duration, String url, String abi, String logId, int code);

    public abstract void onEvent(String storeName, JSONObject category, JSONObject metric, JSONObject extra);

    public abstract boolean onCheck(String monitorConfig);

    /**
     * Times one request from start to stop (or fail) and hands the result to the registered
     * reporter.
     */
    public static final class EventTimer {
        private long startTime;
        private String url;

        public void start(String url) {
            this.url = url;
            this.startTime = System.currentTimeMillis();
        }

        public void stop(String logId, int code) {
            EventReporter r = reporter;
            if (r != null) {
                r.onTiming(startTime, System.currentTimeMillis() - startTime, url, Build.SUPPORTED_ABIS[0], logId, code);
            }
        }

        public void fail(String logId, int code) {
            EventReporter r = reporter;
            if (r != null) {
                r.onTimingError(startTime, System.currentTimeMillis() - startTime, url, Build.SUPPORTED_ABIS[0], logId, code);
            }
        }
    }
}
