// Stand-in for the vendor network library's log switch and sink.
package com.bytedance.sdk.adnet.game.http.cb;

public interface LogCallback {
    boolean isOpen();

    String logTag();

    /** @return true when the caller took the line itself. */
    boolean interceptorLog(String msg);
}
