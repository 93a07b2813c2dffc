/*
 * Contract for a request source: request delivers a typed BaseCheckResult to its callback, and
 * getConfig exposes an AdNetInfo.
 */
package com.ss.union.game.sdk.core.callback;

import com.ss.union.game.sdk.core.adn.callback.ResultCallback;
import com.ss.union.game.sdk.core.adn.model.AdNetInfo;
import com.ss.union.game.sdk.core.adn.model.BaseCheckResult;

public interface RequestHandler<T extends BaseCheckResult> {
    void request(ResultCallback<T> resultCallback);

    AdNetInfo getConfig();
}
