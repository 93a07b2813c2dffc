/*
 * Creates floating ball views and turns the ball's rewarded-video ad mode on and off. Each entry
 * point first checks VAppUtils.isFloatBallEnabled(). When the ball is disabled, createBall returns
 * a view that does nothing instead of null, and the ad-mode calls do nothing. Ad-mode work goes
 * through one BuoyManager instance that is fetched when the class loads.
 */
package com.ss.union.game.sdk.core.vapp;

import android.app.Activity;
import android.content.Context;

import com.ss.union.game.sdk.common.ui.floatview.FloatIntent;
import com.ss.union.game.sdk.common.ui.floatview.FloatViewManager;
import com.ss.union.game.sdk.common.ui.floatview.IFloatView;
import com.ss.union.game.sdk.core.vapp.buoy.BuoyManager;
import com.ss.union.game.sdk.core.vapp.buoy.FloatBallView;
import com.ss.union.game.sdk.core.vapp.callback.LGAdVolumeRewardCallBack;

public class LGFloatBallUtils {
    private static BuoyManager adVolumeProxy = BuoyManager.getInstance();

    public static IFloatView createBall(Activity activity) {
        // With no position given, the ball is placed at (0, 0).
        return createBall(activity, 0, 0);
    }

    public static IFloatView createBall(Activity activity, int x, int y) {
        VLog.d("悬浮球开启状态： " + VAppUtils.isFloatBallEnabled());
        if (VAppUtils.isFloatBallEnabled()) {
            return createBallInner(activity, x, y);
        } else {
            return new EmptyFloatView();
        }
    }

    private static IFloatView createBallInner(Activity activity, int x, int y) {
        // The intent names FloatBallView as the class to show, and FloatViewManager builds the
        // view from it at the given x/y.
        FloatIntent intent = new FloatIntent(activity, FloatBallView.class).setX(x).setY(y);
        return FloatViewManager.getInstance().create(intent);
    }

    public static void tryShowAdVolumeInRewardVideoScene(Context context, LGAdVolumeRewardCallBack callBack) {
        VLog.d("悬浮球开启状态： " + VAppUtils.isFloatBallEnabled() + ",cp调用悬浮球进入激励视频广告模式");
        if (VAppUtils.isFloatBallEnabled()) {
            adVolumeProxy.showVolumeReward(context, callBack);
        }
    }

    public static void exitAdVolumeMode() {
        VLog.d("悬浮球开启状态： " + VAppUtils.isFloatBallEnabled() + ",cp调用悬浮球退出激励视频广告模式");

        if (VAppUtils.isFloatBallEnabled()) {
            adVolumeProxy.hide();
        }
    }

    /**
     * Returned when the ball is disabled, so callers can still run lifecycle calls on the result;
     * it never reports itself destroyed.
     */
    private static class EmptyFloatView implements IFloatView {
        @Override
        public boolean isDestroyed() {
            return false;
        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onResumed() {

        }

        @Override
        public void onDestroyed() {

        }
    }
}
