/*
 * Last step of the manual chain; it does no work and calls finish() at once.
 */
package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.util.flow.FlowItem;

/**
 * 支付初始化
 */
public class PayInitStep extends FlowItem {

    @Override
    public void doIt() {
        finish();
    }

    @Override
    public String toString() {
        return "PayInit";
    }
}
