/*
 * Installs a dynamic proxy in place of the ad service's internal mediation service, so every call
 * on it passes through a handler first. The handler routes the four load calls to the per-type
 * hook classes, which may replace elements of the argument array with proxied listeners. It then
 * forwards that same array to the original object, so the real service receives the wrapped
 * listeners. Reflection failures go to BehaviourCheckReporter instead of propagating to the
 * caller.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.hook;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.BehaviourCheckReporter;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

public class AdServiceHook implements AdHookNames {

    /**
     * Entry point; any exception from reflection, including a proxy that cannot be built, is
     * reported rather than thrown.
     */
    public static void hookAdService() {
        try {
            installAdServiceProxy();
        } catch (Exception e) {
            BehaviourCheckReporter.handleReflectError("hook ad service failed.", e);
        }
    }

    private static void installAdServiceProxy() throws Exception {
        Object adService = Class.forName(AD_MANAGER_CLASS)
                .getMethod(GET_AD_SERVICE_METHOD)
                .invoke(null, (Object[]) null);
        if (adService == null) {
            BehaviourCheckReporter.handleReflectError("no ad module detected", null);
            return;
        }

        Class<?> adServiceClass = Class.forName(adService.getClass().getName());
        Class mediationServiceClass = Class.forName(MEDIATION_AD_SERVICE_CLASS);
        // Scans non-static declared fields for one whose type is exactly the mediation service
        // class; only the first match is replaced, because the loop returns after it.
        for (Field field : adServiceClass.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            if (field.getType() != mediationServiceClass) continue;

            field.setAccessible(true);
            Object original = field.get(adService);
            // Proxy.newProxyInstance accepts only interfaces, so this requires the mediation
            // service type to be an interface; otherwise the IllegalArgumentException reaches
            // hookAdService.
            field.set(adService, Proxy.newProxyInstance(
                    adService.getClass().getClassLoader(),
                    new Class[]{mediationServiceClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            LogUtils.log(LOG_TAG, "invoke AdService method = " + method.getName());
                            String name = method.getName();
                            switch (name) {
                                case LOAD_FULL_SCREEN_VIDEO_AD_METHOD:
                                    FullScreenAdHook.handleLoadFullScreenAd(proxy, method, args);
                                    break;
                                case LOAD_REWARD_VIDEO_AD_METHOD:
                                    RewardVideoHook.hookRewardVideo(proxy, method, args);
                                    break;
                                case LOAD_BANNER_AD_METHOD:
                                    BannerAdHook.handleLoadBannerAd(proxy, method, args);
                                    break;
                                case LOAD_SPLASH_AD_METHOD:
                                    SplashAdHook.hookSplash(proxy, method, args);
                                    break;
                            }
                            // Runs after the switch so the original receives the argument
                            // replacements the hooks made; the target exception is unwrapped so
                            // callers see the service's own exception rather than a reflection
                            // wrapper.
                            try {
                                return method.invoke(original, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }
                    }
            ));
            LogUtils.log(LOG_TAG, "BehaviourCheck hook ad service success.");
            return;
        }

        // Reached only when no field matched.
        LogUtils.log(LOG_TAG, "BehaviourCheck hook ad service failed.");
    }
}
