/*
 * Drives SDK start-up along two separate paths. init starts AppLog and, on the first device ids it
 * hears, posts the app id to the config URL once. On success it stores the game option and
 * protocol URLs, lets the caller continue, starts the cloud-game and protection modules, offers an
 * upgrade, starts device anti-addiction in no-user mode and finally reports the ids. initSplash
 * runs only in the main process; it picks a splash style from a string resource and ends with the
 * callback's onFinish.
 */
package com.ss.union.game.sdk.core.base.component;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ProcessUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.antiAddiction.strategy.DeviceAntiAddictionStrategy;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestAppLogCallback;
import com.ss.union.game.sdk.core.base.init.callback.LGSplashInitCallback;
import com.ss.union.game.sdk.core.cgsdk.CGSDKManager;
import com.ss.union.game.sdk.core.gameprotect.GameProtectManager;
import com.ss.union.game.sdk.core.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.privacy.LGPrivacyPolicyManager;
import com.ss.union.game.sdk.core.splashEffect.HealthAdviceManager;
import com.ss.union.game.sdk.core.splashEffect.SplashEffectManager;
import com.ss.union.game.sdk.core.splashEffect.callback.LGSplashBrandEffectListener;
import com.ss.union.game.sdk.core.upgrade.fragment.AppUpgradeFragment;

import org.json.JSONObject;

/**
 * Core init: starts AppLog, waits for its ids, then requests the game option from the server.
 */
public class InitComponent {

    /**
     * @return true: the callback hears the result (and appLogCallback.onCall() lets the flow go on after success)
     */
    public static boolean init(final LGSdkInitCallback callback, final LGRequestAppLogCallback appLogCallback) {
        // AppLog starts first. If its ids are already known, the registration below calls back at
        // once; otherwise the observer does so later.
        AppLogComponent.init();
        AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
            // Per-listener flag, so the config request goes out only once even when ids arrive
            // both at registration and from the observer, or change later.
            private boolean requested;

            @Override
            public void onIdChanged(String did, String iid) {
                // The check and set run under the listener's lock, so two close callbacks cannot
                // both pass.
                synchronized (this) {
                    if (requested) {
                        return;
                    }
                    requested = true;
                }
                // Removing itself inside the callback works because the listener list is
                // copy-on-write.
                AppLogManager.getInstance().unRegisterIdUpdateListener(this);
                requestGameOption(callback, appLogCallback);
            }
        });
        // Returns at once; the outcome arrives later through callback.
        return true;
    }

    private static void requestGameOption(final LGSdkInitCallback callback, final LGRequestAppLogCallback appLogCallback) {
        // The request is sent once. After an error goes to onInitFailed, nothing here sends it
        // again, since the flag is set and the listener has been removed.
        CoreNetClient.post(CoreUrls.URL_CONFIG)
                .param("appID", AppIdManager.lgAppID())
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        GameOptionConfig.GameOption.updateGameOption(GameSDKOption.parse(response.data));
                        // response.data carries a nested data object, and the protocol URLs are
                        // read from that object.
                        saveProtocolUrls(response.data.optJSONObject("data"));
                        // Runs right after the game option is stored and before the modules below
                        // start, so whatever it continues can already read the option.
                        appLogCallback.onCall();
                        CGSDKManager.init();
                        GameProtectManager.initSdk(AppIdManager.apAppID(), ConfigManager.AppConfig.isDebug(),
                                ConfigManager.LoginConfig.isNoUserLogin());
                        showAppUpgrade();
                        // Device-level anti-addiction starts here only in the no_user login mode.
                        if (ConfigManager.LoginConfig.isNoUserLogin()) {
                            // 无账号模式：设备维度的实名与防沉迷
                            new DeviceAntiAddictionStrategy().antiAddictionStart();
                        }
                        // The success callback comes last, after every step above, with ids read
                        // fresh from AppLog.
                        callback.onInitSuccess(AppLog.getDid(), AppLog.getIid(), AppLog.getSsid(), AppLog.getUserUniqueID());
                    }

                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        // Passes the response's code and message on unchanged.
                        callback.onInitFailed(response.code(), response.message());
                    }
                });
    }

    private static void saveProtocolUrls(JSONObject data) {
        if (data == null) {
            return;
        }
        // Each URL is saved only when its key is present, so a missing key leaves an earlier saved
        // URL in place.
        if (data.has("user_protocol_url")) {
            LGPrivacyPolicyManager.saveServerUserProtocolUrl(data.optString("user_protocol_url"));
        }
        if (data.has("privacy_protocol_url")) {
            LGPrivacyPolicyManager.saveServerPrivacyProtocolUrl(data.optString("privacy_protocol_url"));
        }
        if (data.has("identify_protocol_url")) {
            LGPrivacyPolicyManager.saveServerIdentifyProtocolUrl(data.optString("identify_protocol_url"));
        }
    }

    /**
     * Splash-time init; always ends in onFinish().
     */
    public static void initSplash(final LGSplashInitCallback callback) {
        Application application = GlobalApplicationUtils.getApplication();
        // With no application, or outside the main process, the splash finishes at once and shows
        // nothing.
        if (application == null || !ProcessUtils.isMainProcess(application)) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        // the splash ends when the video (or the health advice) has been shown after the game's first Activity resumed
        LGSplashBrandEffectListener end = new LGSplashBrandEffectListener() {
            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        // Any value other than health_advice or overlay, including a missing resource, falls to
        // the default activity branch.
        String mode = ResourceUtils.getString("lg_splash_effect_mode", "activity");
        if ("health_advice".equals(mode)) {
            // The end listener is set before the resume hook is registered, so it is already in
            // place when a resume fires.
            HealthAdviceManager.setInitListener(end);
            HealthAdviceManager.registerResumeCallback(application);
        } else if ("overlay".equals(mode)) {
            SplashEffectManager.setInitListener(end);
            ActivityUtils.registerActivityLifecycleCallbacks(new ActivityUtils.LifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    // Unregisters first so that only the first resumed Activity is handed to the
                    // splash.
                    ActivityUtils.unregisterActivityLifecycleCallbacks(this);
                    SplashEffectManager.prepareActivity(activity);
                }
            });
        } else {
            SplashEffectManager.setInitListener(end);
            SplashEffectManager.registerResumeCallback(application);
        }
    }

    /**
     * Shows the upgrade the game option carries (optional or forced).
     */
    private static void showAppUpgrade() {
        // Reads the config that updateGameOption stored in the success path, so this must run
        // after that call.
        GameSDKOption.AppUpgradeOption upgrade = GameOptionConfig.GameOption.AppUpgrade.mAppUpgradeConfig;
        // Nothing is shown when the option is null or its URL is empty.
        if (upgrade != null && !TextUtils.isEmpty(upgrade.url)) {
            AppUpgradeFragment.show(upgrade.type, upgrade.content, upgrade.url, upgrade.newVersion, upgrade.isForce, null);
        }
    }
}
