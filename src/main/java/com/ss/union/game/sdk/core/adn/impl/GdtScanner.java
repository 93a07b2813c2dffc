/*
 * Hooks an ad SDK by reflection. It gets the SDK's ad manager from a static getter, finds the
 * manager's field of the plugin-manager type, and replaces that object's factory field with a
 * dynamic proxy. The proxy forwards every factory call; for the delegate getters named in the
 * constants it also reads the unit ID and app ID from the call's arguments and sends a
 * RitIdCheckResult to the callback. The manager, proxy and version are cached per instance.
 */
package com.ss.union.game.sdk.core.adn.impl;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.callback.RequestHandler;
import com.ss.union.game.sdk.core.adn.callback.ResultCallback;
import com.ss.union.game.sdk.core.adn.model.AdNetInfo;
import com.ss.union.game.sdk.core.adn.model.AdType;
import com.ss.union.game.sdk.core.adn.model.AdnType;
import com.ss.union.game.sdk.core.adn.model.RitIdCheckResult;
import com.ss.union.game.sdk.core.util.LogDevKitUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 广点通广告配置扫描
 */
public final class GdtScanner implements RequestHandler<RitIdCheckResult> {

    /**
     * All lookups use these exact names, so a renamed class or method in the ad SDK makes the hook
     * end in onError.
     */
    private static final String SDK_STATUS_CLASS = "com.qq.e.comm.managers.status.SDKStatus";
    private static final String GET_INTEGRATION_VERSION_METHOD = "getIntegrationSDKVersion";

    private static final String GDT_AD_SDK_CLASS = "com.qq.e.comm.managers.GDTAdSdk";
    private static final String GET_GDT_AD_MANAGER_METHOD = "getGDTAdManger";

    private static final String PM_CLASS = "com.qq.e.comm.managers.plugin.PM";
    private static final String GET_PO_FACTORY_METHOD = "getPOFactory";
    private static final String PO_FACTORY_CLASS = "com.qq.e.comm.pi.POFactory";
    private static final String GET_EXPRESS_REWARD_VIDEO_METHOD = "getExpressRewardVideoADDelegate";
    private static final String GET_REWARD_VIDEO_METHOD = "getRewardVideoADDelegate";
    private static final String GET_UNIFIED_INTERSTITIAL_METHOD = "getUnifiedInterstitialADDelegate";
    private static final String GET_EXPRESS_INTERSTITIAL_METHOD = "getExpressInterstitialADDelegate";
    private static final String GET_UNIFIED_BANNER_METHOD = "getUnifiedBannerViewDelegate";
    private static final String GET_NATIVE_SPLASH_METHOD = "getNativeSplashAdView";

    /**
     * Each result points at this same instance, so the app ID set for one result is also what
     * earlier results now show.
     */
    private final AdNetInfo adnInfo;
    /**
     * Created on the first hook and returned on later ones, so the factory and callback captured
     * by that first request stay in use.
     */
    private Object proxyFactory;
    private Object gdtAdManager;
    private String integrationVersion;

    public GdtScanner() {
        adnInfo = new AdNetInfo();
        adnInfo.adnType = AdnType.GDT;
    }

    @Override
    public void request(final ResultCallback<RitIdCheckResult> callback) {
        try {
            // Null when the SDK class or getter is absent; the code then falls through to the
            // hook-failure error.
            Object adManager = getGdtAdManager();
            if (adManager != null) {
                Field[] fields = adManager.getClass().getDeclaredFields();
                for (Field field : fields) {
                    // Only the first field of the plugin-manager type is tried, because the break
                    // ends the loop whether or not the hook took.
                    if (field.getType().getName().equals(PM_CLASS)) {
                        field.setAccessible(true);

                        Object pm = field.get(adManager);
                        if (pm != null) {
                            Class<?> pmClass = pm.getClass();
                            Method poFactoryMethod = pmClass.getMethod(GET_PO_FACTORY_METHOD);
                            Object poFactory = poFactoryMethod.invoke(pm);
                            if (poFactory != null) {

                                // The factory is read through the getter but written back through
                                // the declared field of the factory interface type.
                                Field[] pmClassFields = pmClass.getDeclaredFields();
                                for (Field pmField : pmClassFields) {
                                    if (PO_FACTORY_CLASS.equals(pmField.getType().getName())) {
                                        pmField.setAccessible(true);
                                        // The proxy implements the interfaces of the factory's
                                        // superclass, not those of its own class.
                                        Class<?> pmFieldType = poFactory.getClass().getSuperclass();
                                        if (pmFieldType != null) {
                                            pmField.set(pm, createFactoryProxy(poFactory, pmFieldType, callback));
                                        }
                                        // Returning here skips the failure callback once a
                                        // factory-typed field is found.
                                        return;
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
            // Reached when any step above finds nothing: no manager, no field of the
            // plugin-manager type, a null manager or factory, or no factory-typed field.
            callback.onError(getConfig().adnType + " hook failure ");
        } catch (Throwable e) {
            // Reflection errors end the attempt, with their text as the error.
            callback.onError(e.toString());
        }
    }

    /**
     * Builds the proxy only once; later calls ignore their arguments and return the cached proxy.
     */
    private Object createFactoryProxy(final Object factory, Class<?> cls, final ResultCallback<RitIdCheckResult> callback) {
        if (proxyFactory == null) {
            proxyFactory = Proxy.newProxyInstance(factory.getClass().getClassLoader(),
                    cls.getInterfaces(), new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // The real call runs first, so the hook sees only calls that returned
                            // normally and hands back the real result unchanged.
                            Object result = method.invoke(factory, args);
                            // Other method names pass through with no result; the express and
                            // plain variants of a format map to the same AdType.
                            switch (method.getName()) {
                                // RewardVideo
                                case GET_EXPRESS_REWARD_VIDEO_METHOD:
                                case GET_REWARD_VIDEO_METHOD:
                                    handleRitId(AdType.RewardVideo, args);
                                    break;
                                case GET_UNIFIED_BANNER_METHOD:
                                    handleRitId(AdType.Banner, args);
                                    break;
                                // InterstitialAD
                                case GET_UNIFIED_INTERSTITIAL_METHOD:
                                case GET_EXPRESS_INTERSTITIAL_METHOD:
                                    handleRitId(AdType.InterstialVideo, args);
                                    break;
                                case GET_NATIVE_SPLASH_METHOD:
                                    handleRitId(AdType.Splash, args);
                                    break;
                            }
                            return result;
                        }

                        private void handleRitId(AdType adType, Object[] args) {
                            try {
                                // A non-empty unit ID is the only condition for a result; the app
                                // ID may be empty.
                                String ritId = extractRitId(adType, args);
                                String appId = extractAppId(adType, args);
                                if (!TextUtils.isEmpty(ritId)) {
                                    RitIdCheckResult result = new RitIdCheckResult();
                                    result.adNetInfo = getConfig();
                                    result.adNetInfo.appId = appId;
                                    result.ritId = ritId;
                                    result.adType = adType;
                                    callback.onResult(result);
                                } else {
                                    callback.onError(adType + " ritId is null");
                                }
                            } catch (Throwable e) {
                                callback.onError(e.toString());
                            }
                        }

                        // Banner calls carry the unit ID one position later than other formats, at
                        // index 3 instead of 2. A shorter argument array gives null, which
                        // handleRitId reports as an error; a non-String value throws, and
                        // handleRitId catches it.
                        private String extractRitId(AdType adType, Object[] args) {
                            if (adType == AdType.Banner) {
                                if (args.length >= 4) {
                                    return (String) args[3];
                                }
                            } else {
                                if (args.length >= 3) {
                                    return (String) args[2];
                                }
                            }
                            return null;
                        }

                        // Uses the same offsets minus one: index 2 for banners, index 1 otherwise.
                        // A missing or non-String value yields an empty string instead of an
                        // error.
                        private String extractAppId(AdType adType, Object[] args) {
                            try {
                                if (adType == AdType.Banner) {
                                    if (args.length >= 3) {
                                        return (String) args[2];
                                    }
                                } else {
                                    if (args.length >= 2) {
                                        return (String) args[1];
                                    }
                                }
                            } catch (Exception e) {

                            }
                            return "";
                        }
                    });
        }
        return proxyFactory;
    }

    @Override
    public AdNetInfo getConfig() {
        // Called for every result; the version lookup inside is cached after its first success.
        adnInfo.adnVersion = getIntegrationSdkVersion();
        return adnInfo;
    }

    private String getIntegrationSdkVersion() {
        // A failed lookup is logged and leaves the field null, so the next call tries again.
        if (integrationVersion == null) {
            try {
                Class<?> sdkStatus = Class.forName(SDK_STATUS_CLASS);
                integrationVersion = (String) sdkStatus.getMethod(GET_INTEGRATION_VERSION_METHOD).invoke(sdkStatus);
            } catch (Throwable e) {
                LogDevKitUtils.log(e.toString());
            }
        }
        return integrationVersion;
    }

    private Object getGdtAdManager() {
        // Only a non-null manager is cached, so a missing SDK is looked up again on each request.
        if (gdtAdManager == null) {
            try {
                Class<?> sdk = Class.forName(GDT_AD_SDK_CLASS);
                gdtAdManager = sdk.getMethod(GET_GDT_AD_MANAGER_METHOD)
                        .invoke(sdk);
            } catch (Exception ignore) {

            }
        }
        return gdtAdManager;
    }
}
