/*
 * Tells the caller whether delivering one scan result succeeded.
 */
package com.ss.union.game.sdk.core.adn.callback;

public interface ReportCallback {
    void onSuccess();

    void onFailure(int code, int message);
}
