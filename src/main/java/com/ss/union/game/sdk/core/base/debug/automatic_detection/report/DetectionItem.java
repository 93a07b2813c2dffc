/*
 * One detection type's outcome within a report. name is copied from the type's key at
 * construction. state and messages are taken as given, and messages keeps the caller's own list
 * rather than a copy.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.report;

import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

import java.util.List;

/**
 * 一类检测的结果：有一项未通过即为未通过，messages 为未通过的检测项
 */
public class DetectionItem {
    public final String name;
    public final LGDetectionConstant.DetectionType type;
    private final LGDetectionConstant.DetectionState state;
    private final List<String> messages;

    public DetectionItem(LGDetectionConstant.DetectionType type, LGDetectionConstant.DetectionState state, List<String> messages) {
        this.name = type.key;
        this.type = type;
        this.state = state;
        this.messages = messages;
    }

    public LGDetectionConstant.DetectionState getState() {
        return state;
    }

    public List<String> getMessages() {
        return messages;
    }
}
