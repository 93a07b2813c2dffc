/*
 * Manual-chain step that calls TTAdComponent.init() and then finish() at once; it runs between
 * AppLogInit and AccountInit.
 */
package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.component.TTAdComponent;

/**
 * 广告初始化
 */
public class AdInitStep extends FlowItem {

    @Override
    public void doIt() {
        TTAdComponent.init();
        finish();
    }

    @Override
    public String toString() {
        return "AdInit";
    }
}
