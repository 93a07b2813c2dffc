/*
 * Implements the account router by passing both calls, with the same auth type, to
 * RealNameDialogHelper. One call asks whether the login-or-real-name choice should be shown, and
 * the other shows it with the caller's listener.
 */
package com.ss.union.game.sdk.router;

import com.ss.union.game.sdk.antiaddiction.RealNameDialogHelper;
import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.router.account.in.IRouterAccount;

/**
 * 帐号模块的路由：实名前"先登录/继续实名"的选择弹窗
 */
public class AccountRouter implements IRouterAccount {

    @Override
    public boolean isShowLoginRealNameSelectWindow(int authType) {
        return RealNameDialogHelper.shouldShowRealNameDialog(authType);
    }

    @Override
    public void invokeLoginRealNameSelect(int authType, StandardDialogListenerAdapter listener) {
        RealNameDialogHelper.showRealNameDialog(authType, listener);
    }
}
