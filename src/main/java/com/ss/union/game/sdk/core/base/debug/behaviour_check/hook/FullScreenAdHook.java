/*
 * Tracks a full-screen video ad from load request to close by layering proxies over the load
 * listener, the loaded ad object and its interaction callback. Unlike the banner hook, each step
 * updates flags through FullScreenAdTracker: the load call is throttled, a successful load marks
 * the holder, shows are checked for repeats and a close marks the holder. Each proxy replaces an
 * element of the argument array it came from before the real call proceeds, so downstream code
 * receives the wrapped object.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.hook;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.hook.AdTrackers.CodeIdHolder;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.hook.AdTrackers.FullScreenAdTracker;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.BehaviourCheckReporter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

class FullScreenAdHook implements AdHookNames {

    /**
     * Records the load request before wrapping the listener, so a throttled request is still
     * reported even if wrapping fails; args[1] is the DTO and args[2] the listener.
     */
    static void handleLoadFullScreenAd(Object service, Method method, Object[] args) {
        CodeIdHolder holder = CodeIdHolder.create(CodeIdReader.readCodeId(args[1]));
        FullScreenAdTracker.trackLoadRequest(holder);
        hookFullScreenListener(args, holder);
    }

    private static void hookFullScreenListener(Object[] args, CodeIdHolder holder) {
        try {
            final Object fullListener = args[2];
            Class<?> listenerClass = Class.forName(FullScreenNames.FULL_SCREEN_LISTENER_CLASS);
            // The listener handler captures this load's holder, and every later proxy created from
            // it reuses the same holder.
            args[2] = Proxy.newProxyInstance(
                    listenerClass.getClassLoader(),
                    new Class[]{listenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String name = method.getName();
                            switch (name) {
                                case FullScreenNames.ON_FULL_VIDEO_AD_LOAD:
                                    FullScreenAdTracker.markLoaded(holder);
                                    // markLoaded runs before the ad is wrapped, so the loaded bit
                                    // is set even if wrapping the ad object fails and the original
                                    // ad is passed on.
                                    hookFullScreenAdObject(args, holder);
                                    break;
                                case FullScreenNames.ON_ERROR:
                                    // Load errors are reported by code and message, and nothing is
                                    // set on the holder.
                                    FullScreenAdTracker.reportLoadError(holder, (int) args[0], (String) args[1]);
                                    break;
                            }
                            return method.invoke(fullListener, args);
                        }
                    }
            );
            LogUtils.log(LOG_TAG, "BehaviourCheck hook full screen ad listener success.");
        } catch (Exception e) {
            BehaviourCheckReporter.handleReflectError("hook full screen ad listener failed.", e);
        }
    }

    private static void hookFullScreenAdObject(Object[] args, CodeIdHolder holder) {
        try {
            final Object fullScreenAd = args[0];
            Class<?> adClass = Class.forName(FullScreenNames.FULL_SCREEN_AD_CLASS);
            args[0] = Proxy.newProxyInstance(
                    fullScreenAd.getClass().getClassLoader(),
                    new Class[]{adClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String name = method.getName();
                            switch (name) {
                                case FullScreenNames.SHOW_FULL_SCREEN_METHOD:
                                    // Checked before forwarding, so a repeated show is reported
                                    // even though the real show still runs.
                                    FullScreenAdTracker.trackShow(holder);
                                    break;
                                case FullScreenNames.SET_INTERACTION_CALLBACK_METHOD:
                                    // Must replace the callback before forwarding, so the ad keeps
                                    // the proxy and close and show-fail events reach the tracker.
                                    hookFullScreenInteractionCallback(args, holder);
                                    break;
                            }
                            return method.invoke(fullScreenAd, args);
                        }
                    }
            );
        } catch (Exception e) {
            BehaviourCheckReporter.handleReflectError("hook full screen ad obj failed.", e);
        }
    }

    /**
     * Only the close and show-fail callbacks are tracked; the show, click, completion, skip and
     * error callbacks pass straight through.
     */
    private static void hookFullScreenInteractionCallback(Object[] args, CodeIdHolder holder) throws Throwable {
        try {
            final Object interactionCallback = args[0];
            Class<?> callbackClass = Class.forName(FullScreenNames.INTERACTION_CALLBACK_CLASS);
            args[0] = Proxy.newProxyInstance(
                    interactionCallback.getClass().getClassLoader(),
                    new Class[]{callbackClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String name = method.getName();
                            switch (name) {
                                case FullScreenNames.ON_FULL_VIDEO_AD_CLOSED:
                                    FullScreenAdTracker.markClosed(holder);
                                    break;
                                case FullScreenNames.ON_FULL_VIDEO_AD_SHOW_FAIL:
                                    FullScreenAdTracker.reportShowError(holder, (int) args[0], (String) args[1]);
                                    break;
                            }
                            // Forwarded with the original arguments even when reporting ran first.
                            return method.invoke(interactionCallback, args);
                        }
                    });
        } catch (Exception e) {
            BehaviourCheckReporter.handleReflectError("hook full screen ad interaction listener failed.", e);
        }
    }
}
