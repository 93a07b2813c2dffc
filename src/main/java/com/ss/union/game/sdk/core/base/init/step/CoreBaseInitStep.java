/*
 * First step of both chains: it passes the stored context to GameSdkCoreInit.init() and finishes
 * at once, and each chain builds it with the application context.
 */
package com.ss.union.game.sdk.core.base.init.step;

import android.content.Context;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.init.GameSdkCoreInit;

/**
 * Base 初始化
 */
public class CoreBaseInitStep extends FlowItem {

    private Context context;

    public CoreBaseInitStep(Context context) {
        this.context = context;
    }

    @Override
    public void doIt() {
        GameSdkCoreInit.init(context);
        finish();
    }

    @Override
    public String toString() {
        return "CoreBaseInit";
    }
}
