/*
 * Reports an account error for each login callback found unset, but only when the account
 * component is available, so each call reports zero, one or two errors.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.account;

import com.ss.union.game.sdk.core.base.component.AccountComponent;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckError;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckSource;

public class AccountBehaviourReporter {
    public static void reportMissingHooks() {
        // Both callback checks run even when the component is unavailable, so their lookup
        // failures are still sent to BehaviourCheckReporter.
        boolean available = AccountComponent.isAvailable();
        boolean hasGlobalLoginCallback = AccountHookChecker.hasGlobalLoginCallback();
        boolean hasLoginBoxPopCallback = AccountHookChecker.hasLoginBoxPopCallback();
        if (available) {
            if (!hasGlobalLoginCallback) {
                // Both errors use the "static" type and the same module label and differ only in
                // the codes "1" and "2".
                CheckManager.getInstance().reportError(CheckSource.ACCOUNT, CheckError.create("static", "登录", "1", ""));
            }
            if (!hasLoginBoxPopCallback) {
                CheckManager.getInstance().reportError(CheckSource.ACCOUNT, CheckError.create("static", "登录", "2", ""));
            }
        }
    }
}
