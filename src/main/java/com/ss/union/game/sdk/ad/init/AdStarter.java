/*
 * Runs the ad module's post-start work in a fixed order. It first hooks init completion, then
 * keeps the ad SDK's device id in step with app-log id changes, and may then show a splash ad. The
 * splash needs a configured slot id and the splash experiment's approval, and it waits for SDK
 * init to succeed if needed. It then takes the top Activity at that moment, loads the splash
 * through the mediation service, shows it in that same Activity, and destroys it on dismissal or
 * show failure.
 */
package com.ss.union.game.sdk.ad.init;

import android.app.Activity;
import android.text.TextUtils;

import com.ss.union.game.sdk.ad.LGAdInit;
import com.ss.union.game.sdk.ad.LGAdManager;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.log.AdLogger;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.adn.InitCompletionHandler;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;

/**
 * 广告SDK启动后执行：广告网络检测、设备id同步到广告SDK、开屏广告实验
 */
public class AdStarter {
    /**
     * 游戏配置的开屏广告位id，未配置时不展示开屏广告
     */
    private static final String SPLASH_AD_CODE_ID = "lg_splash_ad_code_id";

    /**
     * LGAdInit passes false; no file shows what the flag means, so it is not read.
     */
    public void start(boolean flag) {
        // 需在广告SDK初始化之后挂钩
        InitCompletionHandler.start();
        // A new listener is registered on every start call; each id change with a non-empty device
        // id is pushed to the ad SDK, and the install id is not used.
        AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
            @Override
            public void onIdChanged(String did, String iid) {
                if (!TextUtils.isEmpty(did)) {
                    LGAdInit.syncDidToAd(did);
                }
            }
        });
        startSplashAd();
    }

    /**
     * 开屏广告实验放行时，在SDK初始化成功后于顶部Activity加载并展示开屏广告
     */
    private void startSplashAd() {
        final String codeId = ResourceUtils.getString(SPLASH_AD_CODE_ID);
        // Both gates must pass: a null or empty resource string, or an experiment that refuses
        // loading, means no splash for this run.
        if (TextUtils.isEmpty(codeId) || !GameOptionConfig.GameOption.SplashAdTest.isCanLoadAd()) {
            return;
        }
        // If init has already succeeded, the load starts now; otherwise it waits for init success,
        // and a failed init leaves the splash unshown.
        if (SdkInitManager.isInitSucceeded()) {
            loadSplashAd(codeId);
            return;
        }
        SdkInitManager.addInitCallback(new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String did, String iid, String ssid, String userUniqueId) {
                loadSplashAd(codeId);
            }

            @Override
            public void onInitFailed(int code, String msg) {
            }
        });
    }

    private void loadSplashAd(String codeId) {
        // Taken when the load starts, then reused for showAd in the load callback.
        final Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            AdLogger.log("splash ad: no activity to show it in");
            return;
        }
        LGMediationAdSplashAdDTO dto = new LGMediationAdSplashAdDTO();
        dto.codeID = codeId;
        LGAdManager.getMediationAdService().loadSplashAd(activity, dto, new LGMediationAdService.MediationSplashAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLogger.log("splash ad load failed: " + code + " " + message);
            }

            @Override
            public void onTimeout() {
                AdLogger.log("splash ad load timeout");
            }

            @Override
            public void onSplashAdLoad(final LGMediationAdSplashAd ad) {
                ad.setInteractionCallback(new LGMediationAdSplashAd.InteractionCallback() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdSkip() {
                    }

                    // Dismissal and show failure both end the splash, so either one destroys the
                    // ad.
                    @Override
                    public void onAdDismiss() {
                        ad.destroy();
                    }

                    @Override
                    public void onAdShowFail(int code, String message) {
                        ad.destroy();
                    }
                });
                ad.showAd(activity);
            }
        });
    }
}
