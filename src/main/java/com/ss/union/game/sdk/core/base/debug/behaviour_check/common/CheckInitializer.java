/*
 * Runs the startup checks in order: it first reports missing account hooks, then starts the init
 * check.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.common;

import com.ss.union.game.sdk.core.base.debug.behaviour_check.account.AccountBehaviourReporter;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.init.InitCheck;

public class CheckInitializer {
    public static void runAll() {
        AccountBehaviourReporter.reportMissingHooks();
        //执行检测
        InitCheck.runInitCheck();
    }
}
