/*
 * Reports the floating ball and binding window interactions as analytics events. Each public
 * method forwards one fixed pair of screen and event name through trackEvent to PageStater.V1, so
 * every event has a constant label and carries no other data. Methods ending in Gv or Vg are
 * paired variants that share a screen and differ only in the event name.
 */
package com.ss.union.game.sdk.core.vapp;

import com.ss.union.game.sdk.core.base.event.PageStater;

public class VAppEvents {
    public static void onFloatBallClosed() {
        trackEvent("close_floating", "close_floating_ball");
    }

    public static void onFloatBallClicked() {
        trackEvent("click_floating", "click_floating_ball");
    }

    public static void onFloatBallAdClicked() {
        trackEvent("click_floating", "click_floating_ball_ad");
    }

    public static void onAdFreeClicked() {
        trackEvent("ad_free", "click_ad_free");
    }

    public static void onCloseFloatingBallClicked() {
        trackEvent("ad_free", "click_close_floating_ball");
    }

    public static void onBindingWindowGvShown() {
        trackEvent("binding_window", "binding_window_show_gv");
    }

    public static void onBindingWindowVgShown() {
        trackEvent("binding_window", "binding_window_show_vg");
    }

    public static void onThinkGvClicked() {
        trackEvent("click_think", "click_think_gv");
    }

    public static void onThinkVgClicked() {
        trackEvent("click_think", "click_think_vg");
    }

    public static void onConfirmGvClicked() {
        trackEvent("click_confirm", "click_confirm_gv");
    }

    public static void onConfirmVgClicked() {
        trackEvent("click_confirm", "click_confirm_vg");
    }

    public static void onAlreadyBindingShown() {
        trackEvent("binding_window", "already_binding_window");
    }

    /**
     * This is the single point that reaches PageStater, so changing how events are sent means
     * changing only this method.
     */
    private static void trackEvent(String screen, String name) {
        PageStater.V1.onEvent(screen, name);
    }
}
