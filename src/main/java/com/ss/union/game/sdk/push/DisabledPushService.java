/*
 * No-op IPushService that is returned while push is switched off: each method only logs that push
 * is not open. A single instance is created lazily the first time getInstance runs.
 */
package com.ss.union.game.sdk.push;

import android.content.Context;

import com.ss.union.game.sdk.push.callback.IPushService;
import com.ss.union.game.sdk.push.callback.OnNotificationClickListener;
import com.ss.union.game.sdk.push.callback.OnPushMessageArriveListener;
import com.ss.union.game.sdk.push.d.PushLogger;

public class DisabledPushService implements IPushService {
    public static DisabledPushService getInstance() {
        return DisabledPushServiceHolder.instance;
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so the instance, on first access,
     * which gives thread-safe lazy creation without locking.
     */
    private static class DisabledPushServiceHolder {
        static DisabledPushService instance = new DisabledPushService();
    }

    @Override
    public void setOnPushClickListener(OnNotificationClickListener onNotificationClickListener) {
        PushLogger.logPush("Push is not open");
    }

    @Override
    public void setOnPushArriveListener(OnPushMessageArriveListener onPushMessageArriveListener) {
        PushLogger.logPush("Push is not open");
    }

    @Override
    public void enableRedBadgeWithDefaultStrategy(Context context, boolean enable) {
        PushLogger.logPush("Push is not open");
    }

    @Override
    public void setRedBadgeNumber(Context context, int num) {
        PushLogger.logPush("Push is not open");
    }

    @Override
    public boolean notificationPermissionEnable(Context context) {
        PushLogger.logPush("Push is not open");
        // Returns false whatever the device's real notification setting is.
        return false;
    }

    @Override
    public void startLaunchActivity(Context context) {
        PushLogger.logPush("Push is not open");
    }
}
