/*
 * Shows a blocking anti-addiction page built from the lg_fragment_anti_addiction layout. It then
 * calls the real-name manager's global anti-addiction step.
 */
package com.ss.union.game.sdk.core.antiAddiction.fragment;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;
import com.ss.union.game.sdk.core.util.LogDevKitUtils;

/**
 * 防沉迷拦截页：不可关闭，并通知游戏防沉迷已触发
 */
public class AntiAddictionFragment extends BaseFragment<Object, Object> {

    /**
     * Each call logs, builds a new fragment, asks for it to be shown and then calls
     * globalAntiAddiction, in that order.
     */
    public static void show() {
        LogDevKitUtils.logAntiAddiction("show AntiAddictionFragment");
        new OperationBuilder(new AntiAddictionFragment()).show();
        LGRealNameManagerImpl.getInstance().globalAntiAddiction();
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_anti_addiction";
    }
}
