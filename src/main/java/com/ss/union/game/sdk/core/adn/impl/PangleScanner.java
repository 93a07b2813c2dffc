/*
 * Hooks an ad SDK by swapping a field of its entry class for a chain of dynamic proxies. The
 * initializer proxy wraps the ad manager returned by getAdManager. That proxy in turn wraps the
 * object returned by createAdNative, whose load calls are inspected. Each load call's first
 * argument is asked for its code ID, which becomes the unit ID of a RitIdCheckResult sent before
 * the real load runs. getConfig reads the SDK version through the initializer and reads the app ID
 * from a static Map in one of two plugin classes.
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
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * 穿山甲广告配置扫描
 */
public class PangleScanner implements RequestHandler<RitIdCheckResult> {
    /**
     * The initializer field is matched by simple type name only, so any type with that simple name
     * qualifies.
     */
    private static final String TT_AD_SDK_CLASS = "com.bytedance.sdk.openadsdk.TTAdSdk";
    private static final String TT_INITIALIZER_SIMPLE_NAME = "TTInitializer";
    private static final String GET_AD_MANAGER_METHOD = "getAdManager";

    private static final String GET_SDK_VERSION_METHOD = "getSDKVersion";
    private static final String CREATE_AD_NATIVE_METHOD = "createAdNative";
    private static final String GET_CODE_ID_METHOD = "getCodeId";

    /**
     * Candidate classes for the app ID, tried in this order by getPluginAppId.
     */
    private static final String PLUGIN_CLASS_E = "com.bytedance.sdk.openadsdk.api.plugin.e";
    private static final String PLUGIN_CLASS_C = "com.bytedance.sdk.openadsdk.api.plugin.c";

    private static final String LOAD_FULL_SCREEN_VIDEO_METHOD = "loadFullScreenVideoAd";
    private static final String LOAD_REWARD_VIDEO_METHOD = "loadRewardVideoAd";
    private static final String LOAD_SPLASH_METHOD = "loadSplashAd";
    private static final String LOAD_BANNER_METHOD = "loadBannerAd";
    private static final String LOAD_BANNER_EXPRESS_METHOD = "loadBannerExpressAd";
    private static final String LOAD_INTERACTION_METHOD = "loadInteractionAd";
    private static final String LOAD_INTERACTION_EXPRESS_METHOD = "loadInteractionExpressAd";

    private String sdkVersion;
    private String appId;
    private final AdNetInfo adnInfo;

    /**
     * Each proxy is cached when first created and keeps the first wrapped object and callback for
     * the scanner's lifetime.
     */
    private Object initializerProxy;
    private Object adManagerProxy;
    private Object adNativeProxy;

    public PangleScanner() {
        adnInfo = new AdNetInfo();
        adnInfo.adnType = AdnType.Pangle;
    }

    @Override
    public void request(final ResultCallback<RitIdCheckResult> callback) {
        try {
            // The first declared field whose type has the initializer's simple name is replaced;
            // later matches are not looked at.
            Class<?> ttAdSdkClass = Class.forName(TT_AD_SDK_CLASS);
            Field[] fields = ttAdSdkClass.getDeclaredFields();
            for (Field field : fields) {
                if (field.getType().getSimpleName().equals(TT_INITIALIZER_SIMPLE_NAME)) {
                    field.setAccessible(true);
                    // The value read here is the object the proxy forwards to; if it is null and
                    // no proxy is cached yet, createInitializerProxy throws and the error reaches
                    // onError.
                    field.set(ttAdSdkClass, createInitializerProxy(field.get(ttAdSdkClass), callback));
                    return;
                }
            }
            // Reached only when no field of that type exists.
            callback.onError(getConfig().adnType + " hook failure ");
        } catch (Throwable e) {
            callback.onError(e.toString());
        }
    }

    @Override
    public AdNetInfo getConfig() {
        adnInfo.adnVersion = getSdkVersion();
        adnInfo.appId = getPluginAppId();
        return adnInfo;
    }

    private String getSdkVersion() {
        // TextUtils.isEmpty treats null and empty alike, so an empty version is looked up again.
        if (TextUtils.isEmpty(sdkVersion)) {
            try {
                // After the hook, this field holds the initializer proxy, so the getAdManager call
                // below returns the ad-manager proxy; getSDKVersion is not intercepted and passes
                // through.
                Object ttInitializer = getTtInitializer();
                if (ttInitializer != null) {
                    Method getAdManagerMethod = ttInitializer.getClass().getMethod(GET_AD_MANAGER_METHOD);
                    Object ttAdManager = getAdManagerMethod.invoke(ttInitializer);
                    if (ttAdManager != null) {
                        Method getSdkVersionMethod = ttAdManager.getClass().getMethod(GET_SDK_VERSION_METHOD);
                        sdkVersion = (String) getSdkVersionMethod.invoke(ttAdManager);
                    }
                }
            } catch (Throwable e) {
                LogDevKitUtils.log(e.toString());
            }
        }
        return sdkVersion;
    }

    /**
     * Same field search as request, but it only reads; it returns null when no matching field
     * exists.
     */
    private Object getTtInitializer() throws Exception {
        Class<?> ttAdSdk = Class.forName(TT_AD_SDK_CLASS);
        Field[] fields = ttAdSdk.getDeclaredFields();
        for (Field field : fields) {
            if (field.getType().getSimpleName().equals(TT_INITIALIZER_SIMPLE_NAME)) {
                field.setAccessible(true);
                return field.get(ttAdSdk);
            }
        }
        return null;
    }

    /**
     * Only getAdManager is intercepted: its real result is wrapped in the cached ad-manager proxy,
     * and every other call returns the real result.
     */
    private Object createInitializerProxy(final Object initializer, final ResultCallback<RitIdCheckResult> callback) {
        if (initializerProxy == null) {
            initializerProxy = Proxy.newProxyInstance(
                    initializer.getClass().getClassLoader(),
                    initializer.getClass().getInterfaces(), new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            Object result = method.invoke(initializer, args);
                            if (GET_AD_MANAGER_METHOD.equals(method.getName())) {
                                return createAdManagerProxy(result, callback);
                            }
                            return result;
                        }
                    }
            );
        }
        return initializerProxy;
    }

    private Object createAdManagerProxy(final Object manager, final ResultCallback<RitIdCheckResult> callback) {
        if (adManagerProxy == null) {
            adManagerProxy = Proxy.newProxyInstance(
                    manager.getClass().getClassLoader(),
                    manager.getClass().getInterfaces(),
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            Object result;
                            try {
                                // Unwrapping InvocationTargetException lets callers see the
                                // manager's original exception.
                                result = method.invoke(manager, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            // The cached AdNative proxy forwards to the first object passed in,
                            // whichever object later createAdNative calls return.
                            if (CREATE_AD_NATIVE_METHOD.equals(method.getName())) {
                                return createAdNativeProxy(result, callback);
                            }
                            return result;
                        }
                    });
        }
        return adManagerProxy;
    }

    private Object createAdNativeProxy(final Object adNative, final ResultCallback<RitIdCheckResult> callback) {
        if (adNativeProxy == null) {
            adNativeProxy = Proxy.newProxyInstance(
                    adNative.getClass().getClassLoader(),
                    adNative.getClass().getInterfaces(),
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // Inspection runs before the real load, and any error it raises goes
                            // to onError, so the hook never blocks or alters the load.
                            try {
                                // Full-screen video has its own AdType here; the interaction and
                                // banner calls each map their plain and express variants to one
                                // type.
                                switch (method.getName()) {
                                    case LOAD_FULL_SCREEN_VIDEO_METHOD:
                                        handleLoad(args, AdType.FullScreenVideo);
                                        break;
                                    case LOAD_REWARD_VIDEO_METHOD:
                                        handleLoad(args, AdType.RewardVideo);
                                        break;
                                    case LOAD_INTERACTION_METHOD:
                                    case LOAD_INTERACTION_EXPRESS_METHOD:
                                        handleLoad(args, AdType.InterstialVideo);
                                        break;
                                    case LOAD_SPLASH_METHOD:
                                        handleLoad(args, AdType.Splash);
                                        break;
                                    case LOAD_BANNER_METHOD:
                                    case LOAD_BANNER_EXPRESS_METHOD:
                                        handleLoad(args, AdType.Banner);
                                        break;
                                }
                            } catch (Throwable throwable) {
                                callback.onError(throwable.toString());
                            }
                            // The load's own return value, or its own exception, is passed back unchanged.
                            try {
                                return method.invoke(adNative, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }

                        // A null or empty code ID is reported as an error. Otherwise a result is
                        // built with the live config, whose version and app ID may still be null
                        // if they could not be read yet.
                        private void handleLoad(Object[] args, AdType adType) {
                            String ritId = extractRitId(args);
                            if (TextUtils.isEmpty(ritId)) {
                                callback.onError(adType + " ritId is null");
                            } else {
                                RitIdCheckResult result = new RitIdCheckResult();
                                result.adNetInfo = getConfig();
                                result.adType = adType;
                                result.ritId = ritId;
                                callback.onResult(result);
                            }
                        }

                        // The ad slot is the first argument, and its code ID is read through a
                        // public getCodeId. Calls with no arguments give null. A reflection
                        // failure sends one error and returns null, which handleLoad then reports
                        // as a second error.
                        private String extractRitId(Object[] args) {
                            try {
                                if (args == null || args.length == 0) {
                                    return null;
                                }
                                Object adSlot = args[0];
                                Method getCodeIdMethod = adSlot.getClass().getMethod(GET_CODE_ID_METHOD);
                                return (String) getCodeIdMethod.invoke(adSlot);
                            } catch (Exception e) {
                                callback.onError("getRitId exception : " + e.getMessage());
                                return null;
                            }
                        }
                    }
            );
        }
        return adNativeProxy;
    }

    /*
        依次尝试从两个插件类的静态 Map 字段中读取 appid
     */
    private String getPluginAppId() {
        // Only a non-null app ID is cached, so a miss in both classes is retried on the next
        // getConfig call.
        if (appId == null) {
            try {
                appId = readAppId(PLUGIN_CLASS_E);
                if (appId == null) {
                    appId = readAppId(PLUGIN_CLASS_C);
                }
            } catch (Throwable e) {
                LogDevKitUtils.log(e.toString());
            }
        }
        return appId;
    }

    /**
     * Checks only the first declared field whose type is exactly Map; fields typed as a Map
     * subtype are skipped. The result is the value of get("appid"). A null map or a missing key
     * gives null, and a non-String value throws an exception that is caught, which also gives
     * null.
     */
    private String readAppId(String classname) {
        try {
            Class<?> clazz = Class.forName(classname);
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                Class<?> fieldClass = field.getType();
                if (Map.class == fieldClass) {
                    field.setAccessible(true);
                    Object fieldObj = field.get(clazz);
                    if (fieldObj != null) {
                        Method get = fieldObj.getClass().getMethod("get", Object.class);
                        return (String) get.invoke(fieldObj, "appid");
                    }
                    break;
                }
            }
        } catch (Exception ignored) {

        }
        return null;
    }

}
