/*
 * Base for records that carry a generated id and an int bit set of flags.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.common;

import com.ss.union.game.sdk.common.util.DateUtils;

import java.util.Date;

public abstract class FlaggedRecord {
    public final String id;

    public int flags;

    public void addFlag(int flag) {
        this.flags = this.flags | flag;
    }

    public boolean hasFlag(int flag) {
        // Any shared bit counts: flags 5 with flag 6 returns true.
        return (this.flags & flag) != 0;
    }

    public FlaggedRecord() {
        this.id = generateId();
    }

    private static int idCounter = 1;

    /**
     * Synchronized so the counter, shared by all subclasses, hands out unique suffixes.
     */
    public synchronized static String generateId() {
        return DateUtils.formatCompactDateTime(new Date().getTime()) + "-" + (idCounter++);
    }
}
