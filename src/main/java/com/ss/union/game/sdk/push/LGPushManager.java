/*
 * Public entry point that initialises the core SDK and then starts push, depending on CPSHelper
 * flags. Push starts, and getPushService returns the real implementation, unless CPSHelper is
 * enabled with push disabled. In that one case init only logs, and callers get the no-op service.
 */
package com.ss.union.game.sdk.push;

import android.app.Application;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.cps.CPSHelper;
import com.ss.union.game.sdk.core.base.init.GameSdkCoreInit;
import com.ss.union.game.sdk.push.callback.IPushService;

public class LGPushManager {

    public static void init(Application application) {
        GameSdkCoreInit.init(application);
        if (CPSHelper.isEnable()) {
            if (CPSHelper.isPushEnable()) {
                PushServiceImpl.getInstance().start(application);
            } else {
                LogUtils.log("CPSHelper.isPushEnable : " + CPSHelper.isPushEnable());
            }
        } else {
            PushServiceImpl.getInstance().start(application);
        }
    }

    /**
     * @return IPushService
     */
    public static IPushService getPushService() {
        // Uses the same decision table as init, so the returned service matches whether push was
        // started.
        if (CPSHelper.isEnable()) {
            if (!CPSHelper.isPushEnable()) {
                return DisabledPushService.getInstance();
            } else {
                return PushServiceImpl.getInstance();
            }
        } else {
            return PushServiceImpl.getInstance();
        }
    }

}
