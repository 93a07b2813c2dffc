/*
 * Manual-chain step that calls AppLogComponent.init() and then finishes at once; it follows
 * CoreBaseAfterPermissionInit and comes before AdInit.
 */
package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.component.AppLogComponent;

/**
 * applog 初始化
 */
public class AppLogInitStep extends FlowItem {

    @Override
    public void doIt() {
        AppLogComponent.init();
        finish();
    }

    @Override
    public String toString() {
        return "AppLogInit";
    }
}
