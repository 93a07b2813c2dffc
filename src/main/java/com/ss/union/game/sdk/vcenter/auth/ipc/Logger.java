/*
 * Logging sink that UniversalCmdService writes to; setLogger replaces the default.
 */
package com.ss.union.game.sdk.vcenter.auth.ipc;

public interface Logger {
    void debug(String tag, String msg);
    void error(String tag, String msg);
    void errorWithCause(String tag, String msg, Throwable tr);
}
