/*
 * Runs the SDK's two startup chains of init steps and decides whether a manual init call may
 * start. startSplashInit runs a short splash chain, and init checks its inputs before it runs the
 * full manual chain. Static volatile flags link the two chains: an init accepted while the splash
 * chain is running is parked in pendingManualInit, and onSplashFinished starts it later. The
 * manual chain reports back through notifyInitSuccess or notifyInitFailed, which CoreInitStep
 * calls. Each of these clears initRunning, notifies every listener added with addInitCallback and
 * then the caller's own callback, and drops them all so each is told once.
 */
package com.ss.union.game.sdk.core.base.init.provider;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.common.util.ProcessUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.flow.FlowList;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.crash.CrashSafeInitCallbackWrapper;
import com.ss.union.game.sdk.core.base.init.listener.InitFlowListener;
import com.ss.union.game.sdk.core.base.init.step.AccountInitStep;
import com.ss.union.game.sdk.core.base.init.step.AdInitStep;
import com.ss.union.game.sdk.core.base.init.step.AppLogInitStep;
import com.ss.union.game.sdk.core.base.init.step.AutomaticDetectionInitStep;
import com.ss.union.game.sdk.core.base.init.step.CoreBaseAfterPermissionInitStep;
import com.ss.union.game.sdk.core.base.init.step.CoreBaseInitStep;
import com.ss.union.game.sdk.core.base.init.step.CoreInitStep;
import com.ss.union.game.sdk.core.base.init.step.PayInitStep;
import com.ss.union.game.sdk.core.base.init.step.PushInitStep;
import com.ss.union.game.sdk.core.base.init.step.SplashInitStep;
import com.ss.union.game.sdk.core.base.init.callback.LGSplashInitCallback;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一初始化流程
 */
public class SdkInitManager {
    /**
     * True from the start of startSplashInit until onSplashFinished runs; while it is true, an
     * init call that passes its checks is deferred instead of started.
     */
    private static volatile boolean splashRunning;
    /**
     * Set once init accepts a call and cleared by either notify method; a second init call made
     * while it is set fails with -2.
     */
    private static volatile boolean initRunning;
    /**
     * Set only by notifyInitSuccess and never reset in this class, so after one success every
     * later init call fails with -3.
     */
    private static volatile boolean initSucceeded;

    /**
     * Marks an accepted manual init that is waiting for the splash chain; onSplashFinished reads
     * it and starts that init.
     */
    private static volatile boolean pendingManualInit;

    /**
     * Callback from the accepted init call; it is notified after all the listeners in
     * initCallbacks and then set to null.
     */
    private static LGSdkInitCallback mainCallback;
    /**
     * Extra listeners for the next outcome; both notify methods clear the list, so a listener
     * added after an outcome waits for the following one.
     */
    private static List<LGSdkInitCallback> initCallbacks = new ArrayList<>();

    /**
     * Runs the splash chain CoreBaseInit, PushInit, SplashInit, and the splash callback's onFinish
     * ends splash mode through onSplashFinished.
     */
    static synchronized void startSplashInit(final Context context) {
        try {
            Log.e("LG_LOGGER", "LightGameSDK start init splash");
            splashRunning = true;
            // The application context is passed on so the base step never holds the caller's
            // Activity.
            new FlowList().then(new CoreBaseInitStep(context.getApplicationContext()))
                    .then(new PushInitStep())
                    .then(new SplashInitStep(new LGSplashInitCallback() {
                        @Override
                        public void onFinish() {
                            onSplashFinished(context);
                        }
                    }))
                    .start();
        } catch (Throwable e) {
            // If building or starting the chain throws, splash mode is still ended, so an init
            // call parked during splash is not left waiting forever.
            onSplashFinished(context);
            Log.e("LG_LOGGER", "Failed to auto initialize the LightGameSDK, no splash...", e);
        }
    }

    private static void onSplashFinished(final Context context) {
        splashRunning = false;
        // 闪屏期间发起的手动初始化在此继续执行
        if (pendingManualInit) {
            pendingManualInit = false;
            startManualInit(context);
        }
    }

    public static synchronized void init(Context context, LGSdkInitCallback initCallback) {
        // The callback is wrapped before any check, so every failure report below goes through the
        // wrapper.
        initCallback = new CrashSafeInitCallbackWrapper().wrap(initCallback);
        if (context == null) {
            LogUtils.log("init fail context = null");
            if (initCallback != null) {
                initCallback.onInitFailed(-4, "初始化参数错误 , context = null");
            }
            return;
        }

        // On a process other than the main one the call returns silently, and no callback is
        // invoked.
        if (!ProcessUtils.isMainProcess(context)) {
            LogCoreUtils.logInit("Call init on non main process...");
            return;
        }

        if (isInitSucceeded()) {
            if (initCallback != null) {
                initCallback.onInitFailed(-3, "已经初始化成功，请勿重复调用");
            }
            return;
        }
        // A call made while initialization is in progress fails with -2; this includes a call that
        // is parked and waiting for the splash chain.
        if (initRunning) {
            if (initCallback != null) {
                initCallback.onInitFailed(-2, "正在初始化过程中，请稍后再试");
            }
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            if (initCallback != null) {
                initCallback.onInitFailed(-1, "当前无网络，请检测联网状态");
            }
            return;
        }
        // getString falls back to "", so a missing resource and an empty one both fail here with
        // -4; the same holds for the name and channel below.
        if (TextUtils.isEmpty(ResourceUtils.getString(context, "lg_app_id", ""))) {
            if (initCallback != null) {
                initCallback.onInitFailed(-4, "初始化参数错误 , lg_app_id = null");
            }
            return;
        }
        if (TextUtils.isEmpty(ResourceUtils.getString(context, "lg_app_name_v2", ""))) {
            if (initCallback != null) {
                initCallback.onInitFailed(-4, "初始化参数错误 , lg_app_name_v2 = null");
            }
            return;
        }

        if (TextUtils.isEmpty(ResourceUtils.getString(context, "lg_app_channel", ""))) {
            if (initCallback != null) {
                initCallback.onInitFailed(-4, "初始化参数错误 , lg_app_channel = null");
            }
            return;
        }

        // The state changes only after every check passes, so a call rejected for lack of network
        // leaves initRunning false and can simply be retried.
        initRunning = true;
        mainCallback = initCallback;

        // During splash the callback is already stored and initRunning is set, so any further init
        // calls get -2 until the deferred run reports back.
        if (splashRunning) {
            pendingManualInit = true;
            return;
        }
        startManualInit(context);
    }

    /**
     * Runs the manual chain in this order: CoreBaseInit, AutomaticDetectionInit, CoreInit,
     * CoreBaseAfterPermissionInit, AppLogInit, AdInit, AccountInit, PayInit, with an
     * InitFlowListener registered on it; CoreBaseInit runs here as well as in the splash chain.
     */
    private static synchronized void startManualInit(Context context) {
        try {
            Log.e("LG_LOGGER", "LightGameSDK start init");
            new FlowList().then(new CoreBaseInitStep(context.getApplicationContext()))
                    .then(new AutomaticDetectionInitStep())
                    .then(new CoreInitStep())
                    .then(new CoreBaseAfterPermissionInitStep())
                    .then(new AppLogInitStep())
                    .then(new AdInitStep())
                    .then(new AccountInitStep())
                    .then(new PayInitStep())
                    .register(new InitFlowListener())
                    .start();
        } catch (Throwable e) {
            Log.e("LG_LOGGER", "Failed to manual initialize the LightGameSDK", e);
        }
    }

    /**
     * Null listeners are ignored; adding the same listener twice makes it get every outcome twice.
     */
    public static synchronized void addInitCallback(LGSdkInitCallback sdkInitCallback) {
        if (sdkInitCallback != null) {
            initCallbacks.add(sdkInitCallback);
        }
    }

    public static synchronized void notifyInitSuccess(String did, String iid, String ssid, String userUniqueId) {

        // The flags change before any callback runs; because the lock is reentrant, a callback
        // that calls init on this thread gets -3 rather than starting a new run.
        initSucceeded = true;
        initRunning = false;

        if (null != initCallbacks) {
            for (LGSdkInitCallback initCallback : initCallbacks) {
                if (initCallback != null) {
                    initCallback.onInitSuccess(did, iid, ssid, userUniqueId);
                }
            }
            // Cleared after the loop, so each listener hears about one outcome only.
            initCallbacks.clear();
        }

        if (null != mainCallback) {
            mainCallback.onInitSuccess(did, iid, ssid, userUniqueId);
            // Cleared so a later notification does not reach this caller again.
            mainCallback = null;
        }
        Log.d("LG_LOGGER", "sdkInitSuccess");
    }

    /**
     * Unlike success, this leaves initSucceeded unchanged, so the caller may call init again once
     * the failure has been reported.
     */
    public static synchronized void notifyInitFailed(int code, String msg) {
        initRunning = false;

        if (null != initCallbacks) {
            for (LGSdkInitCallback initCallback : initCallbacks) {
                if (initCallback != null) {
                    initCallback.onInitFailed(code, msg);
                }
            }
            initCallbacks.clear();
        }

        if (null != mainCallback) {
            mainCallback.onInitFailed(code, msg);
            mainCallback = null;
        }
        Log.d("LG_LOGGER", "sdkInitFailed");
    }

    public static synchronized boolean isInitSucceeded() {
        return initSucceeded;
    }
}
