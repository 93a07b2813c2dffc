/*
 * One entry in the check log: where it came from, its level, a message, an optional CheckError and
 * the creation time in milliseconds. The static factories fix the level, so callers never pass it
 * directly. Only repeatCount and retryCount can change after construction.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.common;

/**
 * 行为检测事件
 */
public class CheckEvent {
    public final CheckSource source;
    public final EventLevel level;

    public int repeatCount;
    public int retryCount;

    public final String message;
    public final CheckError error;
    public final long timestamp;

    public static CheckEvent normalEvent(CheckSource from, String message) {
        return new CheckEvent(from, EventLevel.NORMAL, message, null);
    }

    public static CheckEvent guideEvent(CheckSource from, String message) {
        return new CheckEvent(from, EventLevel.GUIDE, message, null);
    }

    public static CheckEvent permissionEvent(CheckSource from,
                                             String message,
                                             String solution) {
        // Permission events carry a permission-type error built with code -1 and the caller's
        // solution. It is null when the config has no matching entry, which keeps the event out of
        // CheckManager's visible list.
        CheckError error = CheckError.create(
                CheckError.permissionType,
                "",
                "-1",
                message,
                solution,
                ""
        );

        return new CheckEvent(from, EventLevel.WARNING, message, error);
    }

    public static CheckEvent errorEvent(CheckSource from, CheckError error) {
        return errorEvent(from, "", error);
    }

    public static CheckEvent errorEvent(CheckSource from, String message, CheckError error) {
        return new CheckEvent(from, EventLevel.ERROR, message, error);
    }

    private CheckEvent(CheckSource source, EventLevel level, String message, CheckError error) {
        this.source = source;
        this.level = level;
        this.message = message;
        this.error = error;

        // Set once here, so it records when the event object was made, not when it was added to a
        // manager.
        this.timestamp = System.currentTimeMillis();
    }


    public enum EventLevel {
        NORMAL,
        GUIDE,
        ERROR,
        WARNING
    }
}
