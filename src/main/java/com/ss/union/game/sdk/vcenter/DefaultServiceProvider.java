/*
 * Static accessors for the account service and the service connector. Each call returns the
 * getInstance() of AccountManager or SdkServiceConnector, so callers share those instances.
 */
package com.ss.union.game.sdk.vcenter;

import com.ss.union.game.sdk.vcenter.account.manager.AccountManager;
import com.ss.union.game.sdk.vcenter.account.service.AccountService;

/**
 * 摸摸鱼（V host）相关服务的提供者
 */
public class DefaultServiceProvider {

    public static AccountService provideAccountApi() {
        return AccountManager.getInstance();
    }

    public static SdkServiceConnector provideVCenterApi() {
        return SdkServiceConnector.getInstance();
    }
}
