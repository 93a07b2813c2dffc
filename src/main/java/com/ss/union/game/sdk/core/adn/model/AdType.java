package com.ss.union.game.sdk.core.adn.model;

/**
 * 广告类型
 */
public enum AdType {
    // 激励视频
    RewardVideo,
    // 全屏视频
    FullScreenVideo,
    // 开屏广告
    Splash,
    // 横幅广告
    Banner,
    // 插屏
    InterstialVideo;
}
