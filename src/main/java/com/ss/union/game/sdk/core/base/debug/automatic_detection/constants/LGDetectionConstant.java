/*
 * Detection categories, each with a report key and a display label, plus the pass/fail state.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.constants;

public class LGDetectionConstant {

    public enum DetectionType {
        AD("ad", "广告"),
        INIT("init", "初始化"),
        ACCOUNT("account", "登录");

        /**
         * 报告条目名
         */
        public final String key;
        /**
         * Shown as the row name in the detection report list.
         */
        public final String label;

        DetectionType(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }

    public enum DetectionState {
        PASS,
        FAIL
    }
}
