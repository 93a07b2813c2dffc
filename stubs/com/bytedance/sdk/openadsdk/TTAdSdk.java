// Stand-in for the mediation SDK's main ad network SDK: the static initializer field, the manager and
// the ad-native loader that the ad-network scan (core.adn.impl.PangleScanner) finds by name. Loads
// are only logged; the mediation stand-in answers them.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.api.plugin.e;

public final class TTAdSdk {
    private static final String TAG = "TTAdSdk";

    private static TTInitializer sInitializer;

    public static void init(Context context, String appId) {
        e.a.put("appid", appId);
        if (sInitializer == null) {
            sInitializer = new Initializer();
        }
    }

    public static TTAdManager getAdManager() {
        return sInitializer.getAdManager();
    }

    public interface TTInitializer {
        TTAdManager getAdManager();
    }

    public interface TTAdManager {
        String getSDKVersion();

        TTAdNative createAdNative(Context context);
    }

    public interface TTAdNative {
        /**
         * The real load methods also take a listener that receives the ad; these take only the
         * slot and call nothing back.
         */
        void loadRewardVideoAd(AdSlot adSlot);

        void loadFullScreenVideoAd(AdSlot adSlot);

        void loadBannerAd(AdSlot adSlot);

        void loadSplashAd(AdSlot adSlot);
    }

    public static class AdSlot {
        private final String codeId;

        public AdSlot(String codeId) {
            this.codeId = codeId;
        }

        public String getCodeId() {
            return codeId;
        }
    }

    private static class Initializer implements TTInitializer {
        private final TTAdManager manager = new Manager();

        @Override
        public TTAdManager getAdManager() {
            return manager;
        }
    }

    private static class Manager implements TTAdManager {
        @Override
        public String getSDKVersion() {
            // This is a fixed value, where the real manager reports the SDK's actual version
            // string.
            return "stand-in";
        }

        @Override
        public TTAdNative createAdNative(Context context) {
            return new AdNative();
        }
    }

    private static class AdNative implements TTAdNative {
        @Override
        public void loadRewardVideoAd(AdSlot adSlot) {
            Log.d(TAG, "loadRewardVideoAd " + adSlot.getCodeId());
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot) {
            Log.d(TAG, "loadFullScreenVideoAd " + adSlot.getCodeId());
        }

        @Override
        public void loadBannerAd(AdSlot adSlot) {
            Log.d(TAG, "loadBannerAd " + adSlot.getCodeId());
        }

        @Override
        public void loadSplashAd(AdSlot adSlot) {
            Log.d(TAG, "loadSplashAd " + adSlot.getCodeId());
        }
    }
}
