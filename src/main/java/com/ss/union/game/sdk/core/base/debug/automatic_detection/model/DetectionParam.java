/*
 * An immutable key/value pair for display. A null value is stored as an empty string, so getValue
 * never returns null.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.model;

public class DetectionParam {
    public final String key;
    private final String value;

    public DetectionParam(String key, String value) {
        this.key = key;
        this.value = value == null ? "" : value;
    }

    public String getValue() {
        return value;
    }
}
