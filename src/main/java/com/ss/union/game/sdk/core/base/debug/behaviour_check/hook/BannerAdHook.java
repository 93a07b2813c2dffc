/*
 * Follows one banner load through three layers of proxies: the load listener, the banner ad object
 * it delivers, and the interaction callback set on that object. Each layer replaces an element of
 * the caller's argument array in place before the call continues, so the SDK and the game end up
 * holding the proxies instead of the originals. Each proxy records its event through
 * BannerAdTracker with the holder made for that load, then forwards the call unchanged to the
 * wrapped object.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.hook;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.hook.AdTrackers.BannerAdTracker;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.hook.AdTrackers.CodeIdHolder;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.BehaviourCheckReporter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

class BannerAdHook implements AdHookNames {

    /**
     * Expects args in the order of the service's load call, with index 1 holding the config DTO
     * and index 2 the load listener; it must run before the service is invoked so that the service
     * sees the replaced listener.
     */
    static void handleLoadBannerAd(Object service, Method method, Object[] args) {
        CodeIdHolder holder = CodeIdHolder.create(CodeIdReader.readCodeId(args[1]));
        BannerAdTracker.markLoadRequested(holder);
        hookBannerListener(args, holder);
    }

    private static void hookBannerListener(Object[] args, CodeIdHolder holder) {
        try {
            final Object bannerListener = args[2];
            Class<?> listenerClass = Class.forName(BannerNames.BANNER_LISTENER_CLASS);
            // The handler is built per load and captures that load's holder, so callbacks from
            // different banners never share flags.
            args[2] = Proxy.newProxyInstance(
                    listenerClass.getClassLoader(),
                    new Class[]{listenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String name = method.getName();
                            switch (name) {
                                case BannerNames.ON_BANNER_AD_LOAD:
                                    BannerAdTracker.markLoaded(holder);
                                    // Replaces the ad in the callback's own argument array before
                                    // forwarding, so the listener hands the game the proxied ad.
                                    hookBannerAdObject(args, holder);
                                    break;
                                case BannerNames.ON_ERROR:
                                    // The error callback's arguments are cast to an int code and a
                                    // String message; arguments of any other shape throw
                                    // ClassCastException out of the callback.
                                    BannerAdTracker.reportLoadError(holder, (int) args[0], (String) args[1]);
                                    break;
                            }
                            // Every method, including Object methods such as toString, reaches
                            // this line and is forwarded to the original listener.
                            return method.invoke(bannerListener, args);
                        }
                    });
            LogUtils.log(LOG_TAG, "BehaviourCheck hook banner ad listener success.");
        } catch (Exception e) {
            BehaviourCheckReporter.handleReflectError("hook banner ad listener failed.", e);
        }
    }

    private static void hookBannerAdObject(Object[] args, CodeIdHolder holder) {
        try {
            final Object bannerAd = args[0];
            Class<?> adClass = Class.forName(BannerNames.BANNER_AD_CLASS);
            // Uses the real ad's class loader and the banner interface; if this fails, the
            // original ad stays in place and the failure is only reported.
            args[0] = Proxy.newProxyInstance(
                    bannerAd.getClass().getClassLoader(),
                    new Class[]{adClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String name = method.getName();
                            switch (name) {
                                case BannerNames.SHOW_BANNER_METHOD:
                                    BannerAdTracker.markShown(holder);
                                    break;
                                case BannerNames.REMOVE_METHOD:
                                    BannerAdTracker.markClosed(holder);
                                    break;
                                case BannerNames.SET_INTERACTION_CALLBACK_METHOD:
                                    // Wraps the callback argument before the real
                                    // setInteractionCallback runs, so the ad stores the proxy.
                                    hookBannerInteractionCallback(args, holder);
                                    break;
                            }
                            return method.invoke(bannerAd, args);
                        }
                    });
        } catch (Exception e) {
            BehaviourCheckReporter.handleReflectError("hook banner ad obj failed.", e);
        }
    }

    private static void hookBannerInteractionCallback(Object[] args, CodeIdHolder holder) {
        try {
            final Object callback = args[0];
            Class<?> callbackClass = Class.forName(BannerNames.INTERACTION_CALLBACK_CLASS);
            args[0] = Proxy.newProxyInstance(
                    callback.getClass().getClassLoader(),
                    new Class[]{callbackClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String name = method.getName();
                            switch (name) {
                                case BannerNames.ON_AD_SHOW_FAIL:
                                    BannerAdTracker.reportShowError(holder, (int) args[0], (String) args[1]);
                                    break;
                            }
                            return method.invoke(callback, args);
                        }
                    });
        } catch (Exception e) {
            BehaviourCheckReporter.handleReflectError("hook banner ad interaction listener failed.", e);
        }
    }
}
