/*
 * Last step of the splash chain: it hands the callback to InitComponent.initSplash and calls
 * finish() at once, so SdkInitManager leaves splash mode only when that callback fires.
 */
package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.component.InitComponent;
import com.ss.union.game.sdk.core.base.init.callback.LGSplashInitCallback;

/**
 * 闪屏初始化
 */
public class SplashInitStep extends FlowItem {

    private LGSplashInitCallback splashCallback;

    public SplashInitStep(LGSplashInitCallback splashCallback) {
        this.splashCallback = splashCallback;
    }

    @Override
    public void doIt() {
        InitComponent.initSplash(splashCallback);
        finish();
    }

}
