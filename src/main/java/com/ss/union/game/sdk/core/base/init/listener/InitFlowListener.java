/*
 * Writes one log line under the Core_init tag when each flow item starts and when it finishes,
 * built from the item's toString, e.g. "<item> start".
 */
package com.ss.union.game.sdk.core.base.init.listener;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.common.util.flow.FlowListener;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;

/**
 * Logs each step of the manual init flow.
 */
public class InitFlowListener implements FlowListener {

    @Override
    public void onItemStart(FlowItem item) {
        LogCoreUtils.logInit(item + " start");
    }

    @Override
    public void onItemFinish(FlowItem item) {
        LogCoreUtils.logInit(item + " finish");
    }
}
