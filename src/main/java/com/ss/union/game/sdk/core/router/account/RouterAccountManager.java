/*
 * Static entry point for the account router: both getters return whatever
 * AccountRouterFactory.getRouter() gives, typed either as the base router or as the account
 * interface, and logD writes messages under this class's tag.
 */
package com.ss.union.game.sdk.core.router.account;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.router.account.impl.AccountRouterFactory;
import com.ss.union.game.sdk.core.router.account.in.IRouterAccount;
import com.ss.union.game.sdk.core.router.base.in.IBaseRouter;

public class RouterAccountManager {
    private static final String TAG = "DevKit-AccountRouterManager";

    public static IBaseRouter<IRouterAccount> getBaseRouter() {
        return AccountRouterFactory.getRouter();
    }

    public static IRouterAccount getAccountRouter() {
        return AccountRouterFactory.getRouter();
    }

    public static  void logD(String msg){
        LogUtils.log(TAG, msg);
    }
}
