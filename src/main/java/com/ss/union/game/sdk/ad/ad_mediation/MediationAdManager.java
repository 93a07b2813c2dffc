/*
 * Fronts the mediation ad service as a lazily created singleton that checks each ad request and
 * then hands it to a delegate taken from LGMediationAdServiceImpl. Each load method wraps the
 * caller's listener and rejects the call with -204 while the core SDK is not initialized, or with
 * -203 when the config is null. Otherwise it converts the config, records detection data and
 * routes the delegate call through loadAfterConfig. loadAfterConfig asks for fine location
 * permission and runs the load only once the mediation SDK's configuration is available. Banner
 * and splash loads first move to the main thread.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.impl.LGMediationAdServiceImpl;
import com.ss.union.game.sdk.ad.config.AdConfigConverter;
import com.ss.union.game.sdk.ad.wrapper.BannerAdListenerWrapper;
import com.ss.union.game.sdk.ad.wrapper.FullScreenVideoAdListenerWrapper;
import com.ss.union.game.sdk.ad.wrapper.RewardVideoAdListenerWrapper;
import com.ss.union.game.sdk.ad.wrapper.SplashAdListenerWrapper;
import com.ss.union.game.sdk.common.permission.LGPermissionService;
import com.ss.union.game.sdk.common.permission.entity.LGPermissionEntity;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

import java.util.ArrayDeque;
import java.util.Queue;

public class MediationAdManager implements LGMediationAdService {

    /**
     * Every service call ends up here; the reference is set once at construction and shared by all
     * callers of the singleton.
     */
    private final LGMediationAdService serviceDelegate;

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed manager.
     */
    private static volatile MediationAdManager instance;

    private MediationAdManager() {
        serviceDelegate = LGMediationAdServiceImpl.getInstance();
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two racing threads from each creating one.
     */
    public static MediationAdManager getInstance() {
        if (instance == null) {
            synchronized (MediationAdManager.class) {
                if (instance == null) {
                    instance = new MediationAdManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void configPersonalAdsSwitchIsOn(boolean isOn) {
        // The delegate applies the switch before the new status is reported.
        serviceDelegate.configPersonalAdsSwitchIsOn(isOn);
        AdReportHelper.reportPersonalAdsStatus(isOn);
    }

    @Override
    public void blockPersonalizedAds(boolean blocked) {
        serviceDelegate.blockPersonalizedAds(blocked);
        AdReportHelper.reportPersonalAdsStatusLegacy(blocked);
    }

    @Override
    public String personalizedAdsStatus() {
        return serviceDelegate.personalizedAdsStatus();
    }

    /**
     * 全屏视频广告
     */
    @Override
    public void loadFullScreenVideoAd(final Activity activity, LGMediationAdFullScreenVideoAdDTO configDTO, LGMediationAdService.MediationFullScreenVideoAdListener listener) {
        // 用包装类包起来
        FullScreenVideoAdListenerWrapper lgfullListenerWrapper = new FullScreenVideoAdListenerWrapper();
        // The wrapper may be null, as the else branches below show, so every error path checks it
        // before calling onError.
        final MediationFullScreenVideoAdListener wrapper = (MediationFullScreenVideoAdListener) lgfullListenerWrapper.wrapper(listener);
        // 1. 判断 SDK 是否已经初始化完成，若没有，回调错误信息
        if (!LGSDKCore.isSdkInitSuccess()) {
            if (wrapper != null) {
                // -204 means the core SDK has not finished initializing; nothing is loaded and no
                // config callback is registered.
                wrapper.onError(-204, "SDK还未初始化完成");
            } else {
                LogUtils.log("Ad_Mediation 广告", "loadFullScreenVideoAd NOT_INITIALIZED and listener is null...");
            }
            // 埋点
            LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "全屏视频广告加载，检测未通过", LGDetectionConstant.DetectionState.FAIL);
            // Returning here skips the permission request and both ad event reports.
            return;
        }
        // 2. 判断参数是否为null，若是，回调错误信息
        if (configDTO == null) {
            if (wrapper != null) {
                // -203 means a null config; this path records no detection entry, unlike the
                // uninitialized path above.
                wrapper.onError(-203, "参数错误");
            } else {
                LogUtils.log("Ad_Mediation 广告", "loadFullScreenVideoAd configDTO and listener is null...");
            }
            return;
        }

        // 3. 将外部配置转换成内部配置
        final LGMediationAdFullScreenVideoAdDTO mediateRequest = AdConfigConverter.getInstance().convert(configDTO);
        // 埋点
        LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "全屏视频广告加载，检测未通过", LGDetectionConstant.DetectionState.PASS);

        LGDetectionManager.getDetectionParamsApi().insertParams("聚合全屏视频广告位id", mediateRequest.codeID);
        AdReportHelper.reportAdEvent("init_code_id", mediateRequest.codeID, "full", -1);

        // The delegate load is deferred into configLoad, so it runs only after the permission step
        // and once the mediation config is loaded; the listener given to the delegate is built
        // from the converted request and the wrapper.
        loadAfterConfig(activity, new GMSettingConfigCallback() {
            @Override
            public void configLoad() {
                serviceDelegate.loadFullScreenVideoAd(activity, mediateRequest, new FullScreenVideoAdLoadListener(mediateRequest, wrapper));
            }
        });

        // ad_load is reported right after scheduling, which can be before the delegate is called,
        // because loadAfterConfig may defer the load until permission handling and config loading
        // finish.
        AdReportHelper.reportAdEvent("ad_load", mediateRequest.codeID, "full", -1);
    }

    /**
     * 激励广告加载
     */
    @Override
    public void loadRewardVideoAd(final Activity activity, LGMediationAdRewardVideoAdDTO configDTO, LGMediationAdService.MediationRewardVideoAdListener listener) {
        // 用包装类包起来
        RewardVideoAdListenerWrapper lgRewardVideoAdListenerWrapper = new RewardVideoAdListenerWrapper();
        // Follows the same sequence as the full-screen load, with the reward listener types and
        // the "reward" event tag.
        final MediationRewardVideoAdListener wrapper = (MediationRewardVideoAdListener) lgRewardVideoAdListenerWrapper.wrapper(listener);

        // 1. 判断 SDK 是否已经初始化完成，若没有，回调错误信息
        if (!LGSDKCore.isSdkInitSuccess()) {
            if (wrapper != null) {
                wrapper.onError(-204, "SDK还未初始化完成");
            } else {
                LogUtils.log("Ad_Mediation 广告", "loadRewardVideoAd NOT_INITIALIZED and listener is null...");
            }
            LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "激励视频广告加载，检测未通过", LGDetectionConstant.DetectionState.FAIL);
            return;
        }
        // 2. 判断参数是否为null，若是，回调错误信息
        if (configDTO == null) {
            if (wrapper != null) {
                wrapper.onError(-203, "参数错误");
            } else {
                LogUtils.log("Ad_Mediation 广告", "loadRewardVideoAd configDTO and listener is null...");
            }
            return;
        }
        // 3. 将外部配置转换成内部配置
        final LGMediationAdRewardVideoAdDTO mediateRequest = AdConfigConverter.getInstance().convert(configDTO);

        LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "激励视频广告加载，检测未通过", LGDetectionConstant.DetectionState.PASS);

        LGDetectionManager.getDetectionParamsApi().insertParams("聚合激励视频广告位id", mediateRequest.codeID);
        AdReportHelper.reportAdEvent("init_code_id", mediateRequest.codeID, "reward", -1);

        loadAfterConfig(activity, new GMSettingConfigCallback() {
            @Override
            public void configLoad() {
                // RewardVideoAdLoadListener receives the converted request and the wrapped
                // listener, matching the full-screen path.
                serviceDelegate.loadRewardVideoAd(activity, mediateRequest, new RewardVideoAdLoadListener(mediateRequest, wrapper));
            }
        });

        AdReportHelper.reportAdEvent("ad_load", mediateRequest.codeID, "reward", -1);
    }

    /**
     * banner广告加载
     */
    @Override
    public void loadBannerAd(final Activity activity, LGMediationAdNativeBannerAdDTO configDTO, LGMediationAdService.MediationBannerAdListener listener) {
        // 用包装类包起来
        BannerAdListenerWrapper lgBannerListenerWrapper = new BannerAdListenerWrapper();
        final MediationBannerAdListener wrapper = (MediationBannerAdListener) lgBannerListenerWrapper.wrapper(listener);

        // 判断是否为主线程，若不是，切换到主线程
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd(activity, configDTO, wrapper);
                }
            });
            return;
        }
        // 1. 判断 SDK 是否已经初始化完成，若没有，回调错误信息
        if (!LGSDKCore.isSdkInitSuccess()) {
            if (wrapper != null) {
                wrapper.onError(-204, "SDK还未初始化完成");
            } else {
                LogUtils.log("Ad_Mediation 广告", "loadBannerAd NOT_INITIALIZED and listener is null...");
            }
            // Unlike the full-screen, reward and splash loads, the banner path records no pass or
            // fail detection entry and sends no init_code_id or ad_load events.
            return;
        }
        // 2. 判断参数是否为null，若是，回调错误信息
        if (configDTO == null) {
            if (wrapper != null) {
                wrapper.onError(-203, "参数错误");
            } else {
                LogUtils.log("Ad_Mediation 广告", "loadBannerAd configDTO and listener is null...");
            }
            return;
        }
        // 3. 将外部配置转换成内部配置
        final LGMediationAdNativeBannerAdDTO mediateRequest = AdConfigConverter.getInstance().convert(configDTO);
        // 埋点
        LGDetectionManager.getDetectionParamsApi().insertParams("穿山甲banner广告位id", mediateRequest.codeID);
        // Only the banner code ID is recorded before the load is deferred until permission and
        // config are ready.
        loadAfterConfig(activity, new GMSettingConfigCallback() {
            @Override
            public void configLoad() {
                serviceDelegate.loadBannerAd(activity, mediateRequest, new BannerAdLoadListener(mediateRequest, wrapper));
            }
        });
    }

    /**
     * 开屏广告加载
     */
    @Override
    public void loadSplashAd(final Activity activity, LGMediationAdSplashAdDTO configDTO, LGMediationAdService.MediationSplashAdListener listener) {
        // 用包装类包起来
        SplashAdListenerWrapper lgSplashAdListenerWrapper = new SplashAdListenerWrapper();
        final MediationSplashAdListener wrapper = (MediationSplashAdListener) lgSplashAdListenerWrapper.wrapper(listener);

        // 判断是否为主线程，若不是，切换到主线程
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    loadSplashAd(activity, configDTO, wrapper);
                }
            });
            return;
        }
        // 1. 判断 SDK 是否已经初始化完成，若没有，回调错误信息
        if (!LGSDKCore.isSdkInitSuccess()) {
            if (wrapper != null) {
                wrapper.onError(-204, "SDK还未初始化完成");
            } else {
                LogUtils.log("Ad_Mediation 广告", "loadSplashAd NOT_INITIALIZED and listener is null...");
            }
            // Splash, like full-screen and reward, records a failed detection before returning;
            // the null-config path below records none.
            LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "开屏广告加载，检测未通过", LGDetectionConstant.DetectionState.FAIL);
            return;
        }
        // 2. 判断参数是否为null，若是，回调错误信息
        if (configDTO == null) {
            if (wrapper != null) {
                wrapper.onError(-203, "参数错误");
            } else {
                LogUtils.log("Ad_Mediation 广告", "loadSplashAd configDTO and listener is null...");
            }
            return;
        }

        // 3. 将外部配置转换成内部配置
        final LGMediationAdSplashAdDTO mediateRequest = AdConfigConverter.getInstance().convert(configDTO);

        LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.AD, "开屏广告加载，检测未通过", LGDetectionConstant.DetectionState.PASS);

        LGDetectionManager.getDetectionParamsApi().insertParams("穿山甲开屏广告位id", mediateRequest.codeID);

        loadAfterConfig(activity, new GMSettingConfigCallback() {
            @Override
            public void configLoad() {
                // SplashAdLoadListener receives the converted request and the wrapped listener; no
                // ad_load event is reported for splash.
                serviceDelegate.loadSplashAd(activity, mediateRequest, new SplashAdLoadListener(mediateRequest, wrapper));
            }
        });
    }

    @Override
    public String getSDKVersion() {
        return serviceDelegate.getSDKVersion();
    }

    // 请求定位权限后，等待聚合配置加载完成再执行回调
    private void loadAfterConfig(Activity activity, final GMSettingConfigCallback callback) {
        // A one-element queue holds the fine location request and its tip text from resources; the
        // callback runs only from the Runnable passed to requestAndRemind, so every load waits on
        // that manager.
        Queue<LGPermissionEntity> permissionQueue = new ArrayDeque<>();
        LGPermissionEntity permissionEntity = new LGPermissionEntity();
        permissionEntity.permission = android.Manifest.permission.ACCESS_FINE_LOCATION;
        permissionEntity.content = ResourceUtils.getString("lg_permission_location_tip");
        permissionQueue.add(permissionEntity);

        LGPermissionService.getPermissionReminderManager().requestAndRemind(activity, permissionQueue, new Runnable() {
            @Override
            public void run() {
                // If the config is already loaded the callback runs at once; otherwise a listener
                // is registered and the load waits for the config event.
                if (GMMediationAdSdk.configLoadSuccess()) {
                    callback.configLoad();
                    LogUtils.log("Ad_Mediation 广告", "configLoadSuccess...");
                } else {
                    LogUtils.log("Ad_Mediation 广告", "config Loading, please wait for...");
                    GMMediationAdSdk.registerConfigCallback(new GMSettingConfigCallback() {
                        @Override
                        public void configLoad() {
                            LogUtils.log("Ad_Mediation 广告", "waiting for the end, configLoadSuccess...");
                            callback.configLoad();
                            // Removing itself after running keeps this listener from reissuing the
                            // load on any later config event.
                            GMMediationAdSdk.unregisterConfigCallback(this);
                        }
                    });
                }
            }
        });
    }
}
