/*
 * Delivers a detection result: onSuccess with the value, or onError with a code and message.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.callback;

public interface DetectionCallback<T> {
    void onSuccess(T result);

    void onError(int code, String message);
}
