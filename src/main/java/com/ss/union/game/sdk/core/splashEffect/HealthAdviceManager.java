/*
 * Shows the health-advice screen over the game's first resumed activity and tells waiting
 * listeners when that step is done. registerResumeCallback hooks the application lifecycle once,
 * and the first resume starts the effect timer and launches HealthAdviceActivity through
 * showHealthAdvice. The finished flag and two listener slots let callers register before or after
 * completion. notifyFinished marks completion and posts both callbacks to the main thread, while a
 * setter called after completion fires its listener at once. A failed activity start also ends in
 * notifyFinished, so listeners are still released.
 */
package com.ss.union.game.sdk.core.splashEffect;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.ProcessUtils;
import com.ss.union.game.sdk.core.splashEffect.activity.HealthAdviceActivity;
import com.ss.union.game.sdk.core.splashEffect.callback.LGSplashBrandEffectListener;
import com.ss.union.game.sdk.core.splashEffect.log.SplashLogger;
import com.ss.union.game.sdk.core.splashEffect.util.TimeCollector;

public class HealthAdviceManager {
    /**
     * Stops repeated calls from adding a second lifecycle callback.
     */
    private static volatile boolean registered = false;
    /**
     * Only notifyFinished sets this, and nothing resets it, so every listener set afterwards fires
     * right away.
     */
    private static volatile boolean finished = false;
    private static LGSplashBrandEffectListener listener;

    public static void registerResumeCallback(final Application application) {
        if (registered) return;
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Unregistering before the process check means only the very first resumed
                // activity is considered. In a non-main process nothing is shown, but the callback
                // is still removed.
                application.unregisterActivityLifecycleCallbacks(this);
                if (ProcessUtils.isMainProcess(activity)) {
                    SplashLogger.logNotice("准备展示健康忠告，监听到游戏主页面是：" + activity.getClass().getName());
                    TimeCollector.effect().start();
                    showHealthAdvice(activity, ActivityUtils.isPortrait(activity));
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    // the start flow's splash step, told besides the game's listener
    private static LGSplashBrandEffectListener initListener;

    public static void setInitListener(LGSplashBrandEffectListener l) {
        initListener = l;
        // Late registration: once finished, the listener is called on the calling thread and
        // dropped, so it runs only once.
        if (finished && initListener != null) {
            initListener.onFinish();
            initListener = null;
        }
    }

    public static void setListener(LGSplashBrandEffectListener l) {
        try {
            listener = l;
            if (finished && listener != null) {
                listener.onFinish();
                listener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is set before posting. A listener set while the post is pending is therefore called
     * by its setter and cleared, and the posted run then finds null and skips it.
     */
    public static void notifyFinished() {
        finished = true;
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinish();
                    listener = null;
                }
                if (initListener != null) {
                    initListener.onFinish();
                    initListener = null;
                }
            }
        });
    }

    public static void showHealthAdvice(Activity activity, boolean isPortrait) {
        SplashLogger.logNotice("showHealthAdviceActivity,屏幕方向：" + isPortrait);
        Intent intent = new Intent(activity, HealthAdviceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ActivityUtils.startActivity(activity, intent, new ActivityUtils.IActivityStartListener() {

            @Override
            public void onSuccess() {
                SplashLogger.logInfo("展示健康忠告activity成功");
            }

            @Override
            public void onFail(Throwable throwable) {
                SplashLogger.logNotice("健康忠告展示失败：" + throwable.getMessage());
                throwable.printStackTrace();
                // Ends the step on a failed start so listeners are still notified.
                notifyFinished();
            }
        });
        // A zero transition together with FLAG_ACTIVITY_NO_ANIMATION makes the switch to the
        // advice screen instant.
        activity.overridePendingTransition(0, 0);
    }


}
