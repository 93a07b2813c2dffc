/*
 * One-method callback; onFinish takes no arguments and signals that the step is done.
 */
package com.ss.union.game.sdk.core.base.init.callback;

/**
 * 闪屏初始化结束回调
 */
public interface LGSplashInitCallback {
    void onFinish();
}
