/*
 * Keeps in memory the latest pass or fail for each named check of each detection type, plus named
 * parameters, through two shared instances. Modules record into them as they run.
 * generateDetectionReport later folds the records into one item per type and hands the report to
 * the callback on the calling thread. Each API guards its map with its own instance lock.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection;

import com.ss.union.game.sdk.core.base.debug.automatic_detection.callback.DetectionCallback;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant.DetectionState;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant.DetectionType;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.model.DetectionParam;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.report.DetectionItem;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.report.DetectionReport;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动检测：各模块记录检测项的最新结果和广告位参数，报告在本机由记录生成
 */
public class LGDetectionManager {
    private static final DetectionApi DETECTION_API = new DetectionApi();
    private static final ParamsApi PARAMS_API = new ParamsApi();

    public static DetectionApi getDetectionApi() {
        return DETECTION_API;
    }

    public static ParamsApi getDetectionParamsApi() {
        return PARAMS_API;
    }

    public static class DetectionApi {
        // 类型 -> (检测项 -> 最新结果)
        private final Map<DetectionType, Map<String, DetectionState>> records = new EnumMap<>(DetectionType.class);

        /**
         * Recording the same message again for a type overwrites its state but keeps its first
         * position, because LinkedHashMap keeps insertion order on a re-put. Example: AD "a"→PASS,
         * then "a"→FAIL, then "b"→PASS leaves AD holding a→FAIL and b→PASS.
         */
        public synchronized void detection(DetectionType type, String message, DetectionState state) {
            Map<String, DetectionState> map = records.get(type);
            if (map == null) {
                map = new LinkedHashMap<>();
                records.put(type, map);
            }
            map.put(message, state);
        }

        public void generateDetectionReport(DetectionCallback<DetectionReport> callback) {
            List<DetectionItem> items = new ArrayList<>();
            synchronized (this) {
                // EnumMap iterates in declaration order, so items come out as AD, INIT, ACCOUNT,
                // and any type never recorded is skipped. A type fails if any check's latest state
                // is FAIL. In the example above, AD is FAIL with messages [a].
                for (Map.Entry<DetectionType, Map<String, DetectionState>> entry : records.entrySet()) {
                    List<String> failed = new ArrayList<>();
                    for (Map.Entry<String, DetectionState> check : entry.getValue().entrySet()) {
                        if (check.getValue() == DetectionState.FAIL) {
                            failed.add(check.getKey());
                        }
                    }
                    items.add(new DetectionItem(entry.getKey(), failed.isEmpty() ? DetectionState.PASS : DetectionState.FAIL, failed));
                }
            }
            // The callback runs after the lock is released. With no records at all it gets
            // onError(-1) rather than an empty report.
            if (items.isEmpty()) {
                callback.onError(-1, "no detection record yet");
                return;
            }
            callback.onSuccess(new DetectionReport(String.valueOf(System.currentTimeMillis()), items));
        }
    }

    public static class ParamsApi {
        private final Map<String, DetectionParam> params = new LinkedHashMap<>();

        /**
         * A repeated key replaces the value in its original slot. getAllParams hands out a copied
         * list.
         */
        public synchronized void insertParams(String key, String value) {
            params.put(key, new DetectionParam(key, value));
        }

        public synchronized List<DetectionParam> getAllParams() {
            return new ArrayList<>(params.values());
        }
    }
}
