/*
 * Core code reaches the account module through the process-wide Router returned by getRouter().
 * Whatever was registered last takes every call. Until register() runs, the query answers false
 * and invokeLoginRealNameSelect does nothing, so callers need no null checks.
 */
package com.ss.union.game.sdk.core.router.account.impl;

import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.router.account.in.IRouterAccount;
import com.ss.union.game.sdk.core.router.base.in.IBaseRouter;

/**
 * Holds the account module's router (registered by the account module) and hands calls on to it.
 */
public class AccountRouterFactory {
    private static final Router ROUTER = new Router();

    public static Router getRouter() {
        return ROUTER;
    }

    public static class Router implements IBaseRouter<IRouterAccount>, IRouterAccount {
        /**
         * volatile, so a registration made on one thread is seen by calls on another.
         */
        private volatile IRouterAccount router;

        @Override
        public void register(IRouterAccount router) {
            this.router = router;
        }

        @Override
        public boolean isShowLoginRealNameSelectWindow(int authType) {
            // Read once into a local, so the null check and the call use the same instance even if
            // register() runs in between.
            IRouterAccount registered = router;
            return registered != null && registered.isShowLoginRealNameSelectWindow(authType);
        }

        @Override
        public void invokeLoginRealNameSelect(int authType, StandardDialogListenerAdapter listener) {
            IRouterAccount registered = router;
            if (registered != null) {
                registered.invokeLoginRealNameSelect(authType, listener);
            }
        }
    }
}
