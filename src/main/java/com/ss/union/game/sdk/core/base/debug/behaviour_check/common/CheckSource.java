/*
 * Enumerates the areas a behaviour check can be filed under, each holding a display label that
 * getLabel returns.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.common;

public enum CheckSource {
    FULL_SCREEN_AD("全屏视频广告"),
    REWARD_VIDEO_AD("激励视频广告"),
    SPLASH_AD("开屏广告"),
    BANNER_AD("横幅广告"),
    PAY("支付"),
    INIT("初始化"),
    APPLOG("深度转化"),
    ACCOUNT("登录");

    public String label;
    CheckSource(String label) {
        this.label = label;
    }
    public String getLabel() {
        return label;
    }
}
