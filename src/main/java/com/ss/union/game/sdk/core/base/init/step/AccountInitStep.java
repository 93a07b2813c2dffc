/*
 * Manual-chain step that runs AccountComponent.init() and then calls finish() right away, without
 * waiting on any callback.
 */
package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.component.AccountComponent;

/**
 * 账号初始化
 */
public class AccountInitStep extends FlowItem {

    @Override
    public void doIt() {
        AccountComponent.init();
        finish();
    }

    @Override
    public String toString() {
        return "AccountInit";
    }
}
