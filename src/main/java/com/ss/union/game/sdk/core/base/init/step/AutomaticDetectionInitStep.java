/*
 * Manual-chain step that starts BehaviourCheck only when the app config reports both debug mode
 * and the environment-check switch as on.
 */
package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.BehaviourCheck;

/**
 * 环境检测初始化，仅在调试模式且开启检测时执行
 */
public class AutomaticDetectionInitStep extends FlowItem {

    @Override
    public void doIt() {
        if (ConfigManager.AppConfig.isDebug() & ConfigManager.AppConfig.isOpenEnvCheck()) {
            BehaviourCheck.init();
        }

        // finish() is called on both branches, whether or not the check was started.
        finish();
    }

    @Override
    public String toString() {
        return "AutomaticDetectionInit";
    }

}
