/*
 * Sets up the behaviour check once SDK initialization succeeds: on the main thread it marks itself
 * initialized, places a floating check window on a current activity and on each later-created
 * activity outside the ignored packages, then installs the ad service hook, runs the optional
 * permission checks, loads the error config and runs all check initializers. The permission state
 * is set up before CheckInitializer.runAll and its result is shown after it, both only when
 * LocalConfigManager allows permission checks. A failed SDK init does nothing.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check;

import android.app.Activity;
import android.os.Bundle;

import com.ss.union.game.sdk.common.ui.floatview.FloatIntent;
import com.ss.union.game.sdk.common.ui.floatview.FloatViewManager;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.base.config.LocalConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.hook.AdServiceHook;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckError;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckInitializer;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.reporting.ApiLogger;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.permission.PermissionChecker;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.FloatCheckActivity;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import java.util.ArrayList;
import java.util.List;

public class BehaviourCheck {
    public static final String TAG = "LGBehaviourCheck";
    /**
     * Set only on the main thread after a successful SDK init; it stays false if init fails or
     * never completes.
     */
    private static boolean initialized;
    /**
     * Substrings matched against activity class names; a match keeps the floating window off that
     * activity.
     */
    private static List<String> ignoredPackages = new ArrayList<>();

    static void onInitReady() {
        installHooks();
    }

    public static void init() {
        SdkInitManager.addInitCallback(new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String did, String iid, String ssid, String userUniqueId) {
                // Posted to the main thread because the setup creates windows and registers
                // activity callbacks.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        initialized = true;
                        onInitReady();

                        AdServiceHook.hookAdService();

                        // The same config check gates both the setup before runAll and the result
                        // shown after it.
                        if (LocalConfigManager.canPermissionCheck()) {
                            PermissionChecker.initPermissionState();
                            PermissionChecker.hookPermissionCheck();
                        }

                        CheckError.loadConfig();
                        CheckInitializer.runAll();

                        if (LocalConfigManager.canPermissionCheck()) {
                            PermissionChecker.showInitResult();
                        }
                    }
                });
            }

            @Override
            public void onInitFailed(int errorCode, String message) {

            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    private static void installHooks() {
        // addIgnoredPackage skips duplicates, so calling installHooks again does not grow the
        // list.
        addIgnoredPackage("com.ss.union.game.sdk.core.splashEffect");

        runOnActivity(new ActivityCallback() {
            @Override
            public void onActivity(Activity activity) {
                // The first window goes on the activity that was found; the lifecycle callback
                // only covers activities created after it is registered.
                FloatViewManager.getInstance().create(createFloatIntent(activity, 0, 0));
                activity.getComponentName().getClassName();
                ActivityUtils.registerActivityLifecycleCallbacks(new ActivityUtils.LifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        super.onActivityCreated(activity, savedInstanceState);
                        // For example, an activity class under
                        // com.ss.union.game.sdk.core.splashEffect contains the ignored pattern and
                        // gets no window.
                        if (isIgnored(activity.getComponentName().getClassName())) {
                            return;
                        }
                        FloatViewManager.getInstance().create(createFloatIntent(activity, 0, 0));
                    }
                });

                // Reported once, when the first window is placed, not for each later activity.
                ApiLogger.reportWindowShown();
            }
        });
    }

    private static void addIgnoredPackage(String packageName) {
        if (!ignoredPackages.contains(packageName)) {
            ignoredPackages.add(packageName);
        }
    }

    private static FloatIntent createFloatIntent(Activity activity, int x, int y) {
        return new FloatIntent(activity, FloatCheckActivity.class)
                .setX(x)
                .setY(y);
    }

    // Retries every second until a non-ignored activity is available.
    private static void runOnActivity(ActivityCallback callback) {
        // Uses the bottom activity; if there is none or it is ignored, the check is posted again
        // 1000 ms later, with no limit on the number of retries.
        Activity currentActivity = ActivityUtils.getBottomActivity();
        if (currentActivity != null && !isIgnored(currentActivity.getComponentName().getClassName())) {
            callback.onActivity(currentActivity);
            return;
        }
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An exception thrown during a retry, including one from the callback, is dropped,
                // and because the next retry is never posted it also ends the chain.
                try {
                    runOnActivity(callback);
                } catch (Exception e) {
                    // ignored
                }
            }
        }, 1000);
    }


    private static boolean isIgnored(String className) {
        for (int i = 0; i < ignoredPackages.size(); i++) {
            // A contains match, so the pattern may appear anywhere in the class name, not only as
            // a prefix.
            if (className.contains(ignoredPackages.get(i))) {
                return true;
            }
        }
        return false;
    }

    private interface ActivityCallback {
        void onActivity(Activity activity);
    }

}
