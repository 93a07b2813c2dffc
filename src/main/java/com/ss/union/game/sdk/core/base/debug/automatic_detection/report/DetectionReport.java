/*
 * Pairs a report id with its items. LGDetectionManager sets the id to the generation time in
 * milliseconds, as text.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.report;

import java.util.List;

/**
 * 由本机检测记录生成的报告
 */
public class DetectionReport {
    public final String id;
    public final List<DetectionItem> items;

    public DetectionReport(String id, List<DetectionItem> items) {
        this.id = id;
        this.items = items;
    }
}
