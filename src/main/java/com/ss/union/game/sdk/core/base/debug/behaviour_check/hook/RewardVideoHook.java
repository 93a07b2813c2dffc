/*
 * Intercepts a reward-video load call by swapping the listener, ad and interaction callback it
 * passes around for dynamic proxies. These proxies report load, show, failure and close steps to
 * AdTrackers.RewardVideoAdTracker under one CodeIdHolder. Each proxy records its step, then
 * forwards the call unchanged to the wrapped object and returns that object's result. Wrapping is
 * layered: the listener proxy wraps the ad on load, and the ad proxy wraps the callback when it is
 * set. Any reflection failure goes to BehaviourCheckReporter.handleReflectError and leaves the
 * original object in place.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.hook;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.BehaviourCheckReporter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

class RewardVideoHook implements AdHookNames {
    /**
     * The code id is read from index 1 and the listener at index 2 is replaced inside the same
     * array, so this must run before that array reaches the real load method.
     */
    static void hookRewardVideo(Object service, Method method, Object[] args) {
        String codeId = CodeIdReader.readCodeId(args[1]);
        final AdTrackers.CodeIdHolder idHolder = AdTrackers.CodeIdHolder.create(codeId);
        AdTrackers.RewardVideoAdTracker.trackLoadRequest(idHolder);
        hookRewardListener(args, idHolder);
    }

    private static void hookRewardListener(Object[] args, final AdTrackers.CodeIdHolder idHolder) {
        try {
            Object listener = args[2];
            // If the class cannot be found, the exception is caught below and args[2] keeps the
            // original listener.
            Class iListenerCls = Class.forName("com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService$MediationRewardVideoAdListener");

            args[2] = Proxy.newProxyInstance(iListenerCls.getClassLoader(), new Class[]{iListenerCls}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    switch (method.getName()) {
                        case "onError":
                            AdTrackers.RewardVideoAdTracker.reportLoadError(idHolder, (int) args[0], (String) args[1]);
                            break;
                        case "onRewardVideoAdLoad":
                            AdTrackers.RewardVideoAdTracker.markLoaded(idHolder);
                            // Here args is the callback's own argument array, so the loaded ad at
                            // index 0 is replaced before the original listener receives it.
                            hookRewardVideoAd(args, idHolder);
                            break;
                        case "onRewardVideoCached":
                            break;
                    }

                    return method.invoke(listener, args);
                }
            });
            LogUtils.log("LGBehaviourCheck", "BehaviourCheck hook reward video ad listener success.");
        } catch (Exception e) {
            BehaviourCheckReporter.handleReflectError("hook reward video ad listener failed.", e);
        }
    }

    private static void hookRewardVideoAd(Object[] args, final AdTrackers.CodeIdHolder idHolder) {
        try {
            Object ad = args[0];
            Class adCls = Class.forName("com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd");

            // A null ad makes getClass throw, which is caught, so the unwrapped ad is delivered.
            args[0] = Proxy.newProxyInstance(ad.getClass().getClassLoader(), new Class[]{adCls}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    switch (method.getName()) {
                        case "showRewardVideoAd":
                            AdTrackers.RewardVideoAdTracker.trackShow(idHolder);
                            break;
                        case "setInteractionCallback":
                            // The game's callback is wrapped before the real ad stores it, so
                            // later show failures and close events pass through the proxy.
                            hookInteractionCallback(args, idHolder);
                            break;
                    }

                    return method.invoke(ad, args);
                }
            });
        } catch (Exception e) {
            BehaviourCheckReporter.handleReflectError("hook reward video ad obj failed.", e);
        }
    }

    private static void hookInteractionCallback(Object[] args, final AdTrackers.CodeIdHolder idHolder) {
        try {
            Object callback = args[0];
            Class interactionListenerCls = Class.forName("com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd$InteractionCallback");

            args[0] = Proxy.newProxyInstance(callback.getClass().getClassLoader(), new Class[]{interactionListenerCls}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    switch (method.getName()) {
                        case "onRewardedAdShowFail":
                            AdTrackers.RewardVideoAdTracker.reportShowError(idHolder, (int) args[0], (String) args[1]);
                            break;
                        case "onRewardedAdClosed":
                            AdTrackers.RewardVideoAdTracker.markClosed(idHolder);
                            break;
                    }

                    return method.invoke(callback, args);
                }
            });
        } catch (Exception e) {
            BehaviourCheckReporter.handleReflectError("hook reward video ad interaction listener failed.", e);
        }
    }
}
