/*
 * Holds no state: both static methods pass the code id straight to AdEventTracker, which opens the
 * ad log on show and closes it on destroy.
 */
package com.ss.union.game.sdk.ad.track;

import com.ss.union.game.sdk.ad.cgsdk.AdEventTracker;

/**
 * 开屏广告展示跟踪：展示时开始、销毁时结束云游戏广告日志，与全屏和激励视频一致
 */
public class AdShowTracker {

    public static void onShow(String codeId) {
        AdEventTracker.startAdLog(codeId);
    }

    public static void onDestroy(String codeId) {
        AdEventTracker.endAdLog(codeId);
    }
}
