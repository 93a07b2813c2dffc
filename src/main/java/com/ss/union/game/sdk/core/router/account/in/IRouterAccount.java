/*
 * Calls core makes into the account module: whether to show the login real-name choice for an auth
 * type, and showing it with a dialog listener.
 */
package com.ss.union.game.sdk.core.router.account.in;

import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;

public interface IRouterAccount {
    boolean isShowLoginRealNameSelectWindow(int authType);

    void invokeLoginRealNameSelect(int authType, StandardDialogListenerAdapter listener);
}
