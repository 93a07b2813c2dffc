/*
 * A single call with no arguments that passes no data back, only the moment the page closed.
 */
package com.ss.union.game.sdk.core.realName.callback;

/**
 * 实名提醒页关闭后继续后面的流程
 */
public interface LGRealNameReminderCallback {

    void close();
}
