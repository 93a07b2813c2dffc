// Stand-in for the mediation ad SDK's ad loader: a load goes out through its ad network and answers
// at once with an ad, or with an error when the code id is empty.
package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public class GMAdLoader {
    public static final int TYPE_REWARD_VIDEO = 1;
    public static final int TYPE_FULL_SCREEN_VIDEO = 2;
    public static final int TYPE_BANNER = 3;
    public static final int TYPE_SPLASH = 4;

    public static final int ERROR_CODE_ID_EMPTY = 40001;

    public interface LoadCallback {
        void onAdLoaded(GMAd ad);

        /**
         * Videos only: the ad's media is ready to show.
         */
        void onAdCached(GMAd ad);

        void onAdLoadFail(int code, String message);
    }

    private final Activity activity;
    private final int type;

    public GMAdLoader(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public void load(GMAdSlot slot, LoadCallback callback) {
        if (slot == null || TextUtils.isEmpty(slot.codeId)) {
            callback.onAdLoadFail(ERROR_CODE_ID_EMPTY, "code id is empty");
            return;
        }
        TTAdSdk.TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        TTAdSdk.AdSlot adnSlot = new TTAdSdk.AdSlot(slot.codeId);
        switch (type) {
            case TYPE_REWARD_VIDEO:
                adNative.loadRewardVideoAd(adnSlot);
                break;
            case TYPE_FULL_SCREEN_VIDEO:
                adNative.loadFullScreenVideoAd(adnSlot);
                break;
            case TYPE_BANNER:
                adNative.loadBannerAd(adnSlot);
                break;
            default:
                adNative.loadSplashAd(adnSlot);
                break;
        }
        GMAd ad = new GMAd(type, slot);
        callback.onAdLoaded(ad);
        if (type == TYPE_REWARD_VIDEO || type == TYPE_FULL_SCREEN_VIDEO) {
            callback.onAdCached(ad);
        }
    }
}
