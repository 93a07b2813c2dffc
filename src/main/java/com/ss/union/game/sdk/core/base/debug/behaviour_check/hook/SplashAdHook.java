/*
 * Wraps the listener, splash ad and interaction callback of a splash load call in dynamic proxies.
 * These report load requests, load errors, loads, shows, show failures and dismissals to
 * AdTrackers.SplashAdTracker, all tied to one CodeIdHolder made from the code id. Every proxied
 * call is forwarded to the original object with the same arguments, and its result is returned.
 * The listener proxy wraps the ad when it loads, and the ad proxy wraps the callback passed to
 * setInteractionCallback. A reflection failure at any layer is sent to
 * BehaviourCheckReporter.handleReflectError, and the original object stays in the argument array.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.hook;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.BehaviourCheckReporter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

class SplashAdHook implements AdHookNames {
    /**
     * Reads the code id from args[1] and replaces the listener at args[2] in place, so the caller
     * must pass this same array to the real load method afterwards.
     */
    static void hookSplash(Object service, Method method, Object[] args) throws Throwable {
        String codeId = CodeIdReader.readCodeId(args[1]);
        final AdTrackers.CodeIdHolder idHolder = AdTrackers.CodeIdHolder.create(codeId);
        AdTrackers.SplashAdTracker.trackLoadRequest(idHolder);
        hookSplashListener(args, idHolder);
    }

    private static void hookSplashListener(Object[] args, final AdTrackers.CodeIdHolder idHolder) {
        try {
            Object listener = args[2];
            Class iListenerCls = Class.forName("com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService$MediationSplashAdListener");

            args[2] = Proxy.newProxyInstance(iListenerCls.getClassLoader(), new Class[]{iListenerCls}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    switch (method.getName()) {
                        // Load errors arrive as an int code and a String message, cast directly
                        // from the callback arguments.
                        case "onError":
                            AdTrackers.SplashAdTracker.reportLoadError(idHolder, (int) args[0], (String) args[1]);
                            break;
                        // Timeouts are forwarded without being tracked.
                        case "onTimeout":
                            break;
                        case "onSplashAdLoad":
                            AdTrackers.SplashAdTracker.markLoaded(idHolder);
                            // The loaded ad sits at index 0 of this callback's arguments and is
                            // swapped for a proxy before the game's listener sees it.
                            hookSplashAd(args, idHolder);
                            break;
                    }

                    return method.invoke(listener, args);
                }
            });

            LogUtils.log("LGBehaviourCheck", "BehaviourCheck hook splash ad listener success.");
        } catch (Exception e) {
            BehaviourCheckReporter.handleReflectError("hook splash ad listener failed.", e);
        }
    }

    private static void hookSplashAd(Object[] args, final AdTrackers.CodeIdHolder idHolder) {
        try {
            Object ad = args[0];
            Class adCls = Class.forName("com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd");

            args[0] = Proxy.newProxyInstance(ad.getClass().getClassLoader(), new Class[]{adCls}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    switch (method.getName()) {
                        case "showAd":
                            AdTrackers.SplashAdTracker.trackShow(idHolder);
                            break;
                        case "setInteractionCallback":
                            hookSplashInteraction(args, idHolder);
                            break;
                        // destroy is only forwarded; tracking state is not touched.
                        case "destroy":
                            break;
                    }

                    return method.invoke(ad, args);
                }
            });
        } catch (Exception e) {
            BehaviourCheckReporter.handleReflectError("hook splash ad obj failed.", e);
        }
    }

    /**
     * Exceptions while building the proxy are caught and reported, so setInteractionCallback still
     * reaches the real ad with the unwrapped callback.
     */
    private static void hookSplashInteraction(Object[] args, final AdTrackers.CodeIdHolder idHolder) throws Throwable {
        try {
            Object callback = args[0];
            Class interactionListenerCls = Class.forName("com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd$InteractionCallback");

            args[0] = Proxy.newProxyInstance(callback.getClass().getClassLoader(), new Class[]{interactionListenerCls}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    switch (method.getName()) {
                        case "onAdShowFail":
                            AdTrackers.SplashAdTracker.reportShowError(idHolder, (int) args[0], (String) args[1]);
                            break;
                        case "onAdDismiss":
                            AdTrackers.SplashAdTracker.markClosed(idHolder);
                            break;
                    }

                    return method.invoke(callback, args);
                }
            });
        } catch (Exception e) {
            BehaviourCheckReporter.handleReflectError("hook splash ad interaction listener failed.", e);
        }
    }
}
