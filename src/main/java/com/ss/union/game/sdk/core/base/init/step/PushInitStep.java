/*
 * Splash-chain step that runs ComponentBootstrap.init with the global Application and then
 * finishes at once; it sits between CoreBaseInit and SplashInit.
 */
package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.component.ComponentBootstrap;

/**
 * 消息推送初始化
 */
public class PushInitStep extends FlowItem {

    @Override
    public void doIt() {
        ComponentBootstrap.init(GlobalApplicationUtils.getApplication());
        finish();
    }

    @Override
    public String toString() {
        return "PushInit";
    }
}
