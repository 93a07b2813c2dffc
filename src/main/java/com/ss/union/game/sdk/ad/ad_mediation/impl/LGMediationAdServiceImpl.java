/*
 * Turns the game's ad requests into mediation SDK loads and hands back wrapped ads. Each load
 * method builds a GMAdSlot from the request DTO and starts a new GMAdLoader of the matching type.
 * In the loader callback it either wraps the loaded GMAd in a private holder class that implements
 * the game-facing type interface, or passes the failure code and message to the listener. The
 * holders keep the GMAd and translate its show and close listener events into the game's
 * InteractionCallback. The personalised-ad methods read and write one status kept in
 * MediationConfig.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;

import com.bytedance.msdk.api.TTAdConstant;
import com.bytedance.msdk.api.v2.ad.GMAd;
import com.bytedance.msdk.api.v2.ad.GMAdLoader;
import com.bytedance.msdk.api.v2.ad.GMAdSlot;
import com.ss.union.game.sdk.ad.AdBuildConfig;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.config.MediationConfig;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdFullScreenVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;

/**
 * 聚合广告SDK桥接：按请求参数创建聚合SDK的加载器，加载后把广告包装成 type.* 交给调用方
 */
public class LGMediationAdServiceImpl implements LGMediationAdService {

    /**
     * Built eagerly and holds no per-request state, since each load creates its own loader and
     * callback.
     */
    private static final LGMediationAdServiceImpl instance = new LGMediationAdServiceImpl();

    public static LGMediationAdServiceImpl getInstance() {
        return instance;
    }

    /**
     * The splash slot carries only the code id; the wrapped ad reaches the listener through
     * onSplashAdLoad, and a failure reaches it through onError with the SDK's code and message.
     */
    @Override
    public void loadSplashAd(Activity activity, LGMediationAdSplashAdDTO param, final MediationSplashAdListener adListener) {
        new GMAdLoader(activity, GMAdLoader.TYPE_SPLASH).load(new GMAdSlot(param.codeID), new LoadCallback() {
            @Override
            public void onAdLoaded(GMAd ad) {
                adListener.onSplashAdLoad(new SplashAd(ad));
            }

            @Override
            public void onAdLoadFail(int code, String message) {
                adListener.onError(code, message);
            }
        });
    }

    /**
     * Copies the reward name and amount into the slot before loading; the game is notified twice,
     * once from onAdLoaded and again from onAdCached.
     */
    @Override
    public void loadRewardVideoAd(Activity activity, LGMediationAdRewardVideoAdDTO param, final MediationRewardVideoAdListener adListener) {
        GMAdSlot slot = new GMAdSlot(param.codeID);
        slot.rewardName = param.rewardName;
        slot.rewardAmount = param.rewardAmount;
        new GMAdLoader(activity, GMAdLoader.TYPE_REWARD_VIDEO).load(slot, new LoadCallback() {
            // Remembers the wrapper from onAdLoaded so that onAdCached passes the same object the
            // game already holds; it stays null until onAdLoaded has run.
            private RewardVideoAd rewardVideoAd;

            @Override
            public void onAdLoaded(GMAd ad) {
                rewardVideoAd = new RewardVideoAd(ad);
                adListener.onRewardVideoAdLoad(rewardVideoAd);
            }

            @Override
            public void onAdCached(GMAd ad) {
                adListener.onRewardVideoCached(rewardVideoAd);
            }

            @Override
            public void onAdLoadFail(int code, String message) {
                adListener.onError(code, message);
            }
        });
    }

    /**
     * Width and height go to the slot as given, with no checks, so a zero size reaches the SDK
     * unchanged.
     */
    @Override
    public void loadBannerAd(Activity activity, LGMediationAdNativeBannerAdDTO param, final MediationBannerAdListener adListener) {
        GMAdSlot slot = new GMAdSlot(param.codeID);
        slot.width = param.width;
        slot.height = param.height;
        new GMAdLoader(activity, GMAdLoader.TYPE_BANNER).load(slot, new LoadCallback() {
            @Override
            public void onAdLoaded(GMAd ad) {
                adListener.onBannerAdLoad(new BannerAd(ad));
            }

            @Override
            public void onAdLoadFail(int code, String message) {
                adListener.onError(code, message);
            }
        });
    }

    /**
     * Same two-step flow as the reward video load, but the slot holds only the code id.
     */
    @Override
    public void loadFullScreenVideoAd(Activity activity, LGMediationAdFullScreenVideoAdDTO param, final MediationFullScreenVideoAdListener adListener) {
        new GMAdLoader(activity, GMAdLoader.TYPE_FULL_SCREEN_VIDEO).load(new GMAdSlot(param.codeID), new LoadCallback() {
            // Holds the wrapper from onAdLoaded so the cached event hands the game the same
            // object; it is null until then.
            private FullScreenVideoAd fullScreenVideoAd;

            @Override
            public void onAdLoaded(GMAd ad) {
                fullScreenVideoAd = new FullScreenVideoAd(ad);
                adListener.onFullVideoAdLoad(fullScreenVideoAd);
            }

            @Override
            public void onAdCached(GMAd ad) {
                adListener.onFullVideoCached(fullScreenVideoAd);
            }

            @Override
            public void onAdLoadFail(int code, String message) {
                adListener.onError(code, message);
            }
        });
    }

    @Override
    public String getSDKVersion() {
        return AdBuildConfig.MEDIATION_VERSION;
    }

    @Override
    public String personalizedAdsStatus() {
        return MediationConfig.getPersonalAdsStatus();
    }

    /**
     * Both setters write one shared status with opposite polarity: blockPersonalizedAds(true) and
     * configPersonalAdsSwitchIsOn(false) both store PERSONAL_ADS_OFF, which personalizedAdsStatus
     * then returns.
     */
    @Override
    public void blockPersonalizedAds(boolean isClose) {
        MediationConfig.setPersonalAdsStatus(isClose ? MediationConfig.PERSONAL_ADS_OFF : MediationConfig.PERSONAL_ADS_ON);
    }

    @Override
    public void configPersonalAdsSwitchIsOn(boolean isOn) {
        MediationConfig.setPersonalAdsStatus(isOn ? MediationConfig.PERSONAL_ADS_ON : MediationConfig.PERSONAL_ADS_OFF);
    }

    /**
     * Base for the loader callbacks that gives onAdCached an empty body, so splash and banner
     * loads need not handle it; only reward and full-screen loads override it.
     */
    private abstract static class LoadCallback implements GMAdLoader.LoadCallback {
        @Override
        public void onAdCached(GMAd ad) {
        }
    }

    /**
     * The mediation ad behind each of the game's ad objects.
     */
    private abstract static class AdHolder {
        /**
         * Set once at construction, and every holder method works on this ad.
         */
        final GMAd ad;

        AdHolder(GMAd ad) {
            this.ad = ad;
        }

        /**
         * Public so that it satisfies getPreEcpm in each of the four ad type interfaces; the
         * subclasses do not declare their own.
         */
        public String getPreEcpm() {
            return ad.getPreEcpm();
        }
    }

    /**
     * Reward video ad for the game; show, isReady and destroy go straight to the GMAd.
     */
    private static class RewardVideoAd extends AdHolder implements LGMediationAdRewardVideoAd {

        RewardVideoAd(GMAd ad) {
            super(ad);
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            ad.show(activity);
        }

        @Override
        public void showRewardVideoAd(Activity activity, TTAdConstant.GroMoreRitScenes scenes, String customRitScenes) {
            ad.show(activity, scenes, customRitScenes);
        }

        /**
         * Installs a GMAd listener that forwards show, close and reward verification (its flag,
         * amount and name) to the game's callback; the callback's other methods are not called
         * from here.
         */
        @Override
        public void setInteractionCallback(final InteractionCallback callback) {
            ad.setListener(new GMAd.Listener() {
                @Override
                public void onAdShow() {
                    callback.onRewardedAdShow();
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName) {
                    callback.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                }

                @Override
                public void onAdClose() {
                    callback.onRewardedAdClosed();
                }
            });
        }

        @Override
        public boolean isReady() {
            return ad.isReady();
        }

        @Override
        public void destroy() {
            ad.destroy();
        }
    }

    /**
     * Full-screen counterpart of the reward holder, without reward events.
     */
    private static class FullScreenVideoAd extends AdHolder implements LGMediationAdFullScreenVideoAd {

        FullScreenVideoAd(GMAd ad) {
            super(ad);
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            ad.show(activity);
        }

        @Override
        public void showFullScreenVideoAd(Activity activity, TTAdConstant.GroMoreRitScenes scenes, String customRitScenes) {
            ad.show(activity, scenes, customRitScenes);
        }

        @Override
        public void setInteractionCallback(final InteractionCallback callback) {
            ad.setListener(new GMAd.Listener() {
                @Override
                public void onAdShow() {
                    callback.onFullVideoAdShow();
                }

                // The game's full-screen callback has no reward method, so this event is dropped.
                @Override
                public void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName) {
                }

                @Override
                public void onAdClose() {
                    callback.onFullVideoAdClosed();
                }
            });
        }

        @Override
        public boolean isReady() {
            return ad.isReady();
        }

        @Override
        public void destroy() {
            ad.destroy();
        }
    }

    private static class BannerAd extends AdHolder implements LGMediationAdBannerAd {

        BannerAd(GMAd ad) {
            super(ad);
        }

        /**
         * 加到Activity的内容区；刷新间隔由聚合SDK按广告位配置决定，这里不使用
         */
        @Override
        public void show(Activity activity, int gravity, int intervalInSeconds) {
            // findViewById returns a View, so it is cast to the ViewGroup that showBanner needs;
            // gravity is passed on unchanged.
            ad.showBanner((ViewGroup) activity.findViewById(android.R.id.content), gravity);
        }

        @Override
        public void show(ViewGroup container) {
            ad.showBanner(container, Gravity.NO_GRAVITY);
        }

        @Override
        public void remove() {
            ad.remove();
        }

        @Override
        public void setInteractionCallback(final InteractionCallback callback) {
            // Maps the SDK's show and close to onAdShow and onAdClosed, and ignores reward events;
            // the other banner callbacks are not called from here.
            ad.setListener(new GMAd.Listener() {
                @Override
                public void onAdShow() {
                    callback.onAdShow();
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName) {
                }

                @Override
                public void onAdClose() {
                    callback.onAdClosed();
                }
            });
        }
    }

    /**
     * Splash ad for the game; unlike the video holders, it has no readiness check.
     */
    private static class SplashAd extends AdHolder implements LGMediationAdSplashAd {

        SplashAd(GMAd ad) {
            super(ad);
        }

        @Override
        public void showAd(Activity activity) {
            ad.show(activity);
        }

        @Override
        public void setInteractionCallback(final InteractionCallback callback) {
            ad.setListener(new GMAd.Listener() {
                @Override
                public void onAdShow() {
                    callback.onAdShow();
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName) {
                }

                // The SDK's close event reaches the game as a dismiss.
                @Override
                public void onAdClose() {
                    callback.onAdDismiss();
                }
            });
        }

        @Override
        public void destroy() {
            ad.destroy();
        }
    }
}
