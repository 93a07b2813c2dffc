/*
 * Class names and a method name that AccountHookChecker uses to find the account service and the
 * callback field types by name.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.account;

interface AccountCheckConstants {
    String ACCOUNT_MANAGER_CLASS = "com.ss.union.game.sdk.LGAccountManager";
    String GET_ACCOUNT_SERVICE_METHOD = "getAccountService";
    String GLOBAL_LOGIN_CALLBACK_CLASS = "com.ss.union.game.sdk.account.callback.LGGlobalLoginCallback";
    String LOGIN_BOX_POP_CALLBACK_CLASS = "com.ss.union.game.sdk.account.callback.ILoginBoxPopCallBack";
}
