/*
 * Scanners push each found result, or an error text, through this.
 */
package com.ss.union.game.sdk.core.adn.callback;

import com.ss.union.game.sdk.core.adn.model.BaseCheckResult;

public interface ResultCallback<T extends BaseCheckResult> {
    void onResult(T result);

    void onError(String message);
}
