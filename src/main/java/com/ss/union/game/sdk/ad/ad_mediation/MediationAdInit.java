/*
 * Sets up the mediation ad SDK on each call to init. It records the app id, loads MediationConfig,
 * restores and tracks the device OAID, and turns on the downloader's upgrade checker. It then
 * builds the Pangle options and privacy config from MediationConfig and initializes
 * GMMediationAdSdk. The initialized flag is set only when that whole block finishes without an
 * exception. All state is static, so it is shared with syncDidToAd, which stores a new did and
 * reapplies data and did through MediationConfig.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import android.util.Log;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.ss.android.download.api.config.IDownloadCustomChecker;
import com.ss.android.downloadlib.TTDownloader;
import com.ss.union.game.sdk.ad.ad_mediation.config.MediationConfig;
import com.ss.union.game.sdk.ad.ad_mediation.log.AdLogger;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.StringUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.AppLogOaidListener;

public class MediationAdInit {

    /**
     * This is public and set at the start of init, before any step that can fail.
     */
    public static String appId;

    private static boolean initialized;

    private static final String OAID_SP_KEY = "KEY_SP_OAID";
    /**
     * getDevOaid returns this field's current value, so an OAID that loads after init is returned
     * on later calls.
     */
    private static String devOaid = "";

    public static void init(final String appId, final String appName, final String publisherDid, final boolean isDebug) {
        MediationAdInit.appId = appId;
        MediationConfig.init();
        // Any Throwable from the OAID setup is only logged, so ad initialization still goes on.
        try {
            initOaid();
        } catch (Throwable t) {
            AdLogger.log("initTTAdSDK  initOaId," + t.getMessage());
            t.printStackTrace();
        }
        try {

            // The custom checker reports the upgrade checker as open.
            TTDownloader.inst(GlobalApplicationUtils.getContext()).getDownloadConfigure().setDownloadCustomChecker(new IDownloadCustomChecker() {
                @Override
                public boolean isOpenUpgradeChecker() {
                    return true;
                }
            });
            // 根据业务需求，创建产品个性化需求的 GMPangleOption.Builder
            GMPangleOption.Builder pangleBuilder = new GMPangleOption.Builder()
                    // 传递付费用户状态给各媒体
                    .setIsPaid(MediationConfig.isPaid())
                    // 是否允许sdk展示通知栏提示
                    .setAllowShowNotify(MediationConfig.isAllowShowNotify())
                    // 是否允许锁屏时展示落地页
                    .setAllowShowPageWhenScreenLock(MediationConfig.isAllowShowPageWhenScreenLock())
                    // 是否使用TextureView播放视频
                    .setIsUseTextureView(MediationConfig.isUseTextureView());
            // Extra data and keywords are passed to the builder only when they are non-empty.
            if (!StringUtils.isEmpty(MediationConfig.getData())) {
                // 设置额外数据
                pangleBuilder.setData(MediationConfig.getData());
            }
            if (!StringUtils.isEmpty(MediationConfig.getKeywords())) {
                // 设置关键词
                pangleBuilder.setKeywords(MediationConfig.getKeywords());
            }
            // Network types are set only for a non-null, non-empty array, and otherwise the
            // builder is left unchanged.
            if (null != MediationConfig.getDirectDownloadNetworkTypes() && MediationConfig.getDirectDownloadNetworkTypes().length > 0) {
                pangleBuilder.setDirectDownloadNetworkType(MediationConfig.getDirectDownloadNetworkTypes());
            }

            // 其他平台个性化需求的 PrivacyConfig
            GMPrivacyConfig privacyConfig = new GMPrivacyConfig() {
                @Override
                public String getDevOaid() { //【key】设备OAID
                    return devOaid;
                }

                @Override
                public boolean isLimitPersonalAds() { //是否限制个性化广告
                    // The status is read on every call, not once at init, and the method returns
                    // true only for the off value.
                    return MediationConfig.PERSONAL_ADS_OFF.equals(MediationConfig.getPersonalAdsStatus());
                }
            };
            // 根据业务需求，创建相应的  GMAdConfig
            GMAdConfig config = new GMAdConfig.Builder()
                    // 必填，广告平台为您提供的应用 ID
                    .setAppId(appId)
                    // 必填，广告平台为您提供的应用名称
                    .setAppName(appName)
                    // 必填，您从广告平台获得的发布 ID
                    .setPublisherDid(publisherDid)
                    // 调试模式
                    // 正式发包上线前，设置为 false
                    // 本地调试 可以设置为 true, 方便查看你的接入日志信息
                    .setDebug(isDebug)
                    // 开发阶段，聚合插件可以设置是否开启测试广告
                    // 正式发包上线前，设置为 false
                    .setOpenAdnTest(isDebug)
                    // pangle 个性化配置
                    .setPangleOption(pangleBuilder.build())
                    // 各平台所需的PrivacyConfig
                    .setPrivacyConfig(privacyConfig)
                    .build();
            // 启动 MSDK
            GMMediationAdSdk.initialize(GlobalApplicationUtils.getContext(), config);
            AdLogger.log("initUnionAdSdkDone() -- done");
        } catch (Exception e) {
            AdLogger.log("initUnifyADSDKDone() exception:" + Log.getStackTraceString(e));
            // Returning here leaves initialized at its previous value. Only Exception is caught,
            // so an Error reaches the caller.
            return;
        }
        // Reached only after GMMediationAdSdk.initialize returns normally.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void syncDidToAd(String did) {
        AdLogger.log("syncDidToAd to M-SDK");
        MediationConfig.saveDid(did);
        // Saves the did, then reapplies the current extra data and the did through
        // MediationConfig, in that order.
        MediationConfig.applyData(MediationConfig.getData());
        MediationConfig.applyDid(did);
    }

    private static void initOaid() {
        // Starts from the last stored OAID, so the privacy config has a value before the listener
        // fires.
        devOaid = SPUtils.getInstance().getString(OAID_SP_KEY);
        AppLogManager.getInstance().registerOaidListener(new AppLogOaidListener() {
            @Override
            public void onOaidLoaded(String oaid) {
                devOaid = oaid;
                // Stores each loaded OAID under KEY_SP_OAID so the next init starts from it.
                SPUtils.getInstance().put(OAID_SP_KEY, devOaid);
            }
        });
    }
}
