/*
 * Receives a result together with a ReportCallback passed alongside it.
 */
package com.ss.union.game.sdk.core.callback;

import com.ss.union.game.sdk.core.adn.callback.ReportCallback;

public interface ResultReceiver<T> {
    void deliver(T result, ReportCallback reportCallback);
}
