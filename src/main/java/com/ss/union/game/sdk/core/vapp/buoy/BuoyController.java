/*
 * Manages the delete-tips layer that goes with the float ball, driven by its lifecycle callbacks.
 * The layer is created lazily on the first onShow. On every show it is highlighted while the
 * ball's on-screen bounds intersect it, and shown normal otherwise. On onDestroy, an overlap means
 * the ball was released over the layer, so the ball is destroyed and the close event is reported.
 * The layer is then destroyed and the created flag is reset, so the next show builds a fresh
 * layer. An onDestroy before any onShow does nothing.
 */
package com.ss.union.game.sdk.core.vapp.buoy;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.ss.union.game.sdk.common.ui.floatview.FloatIntent;
import com.ss.union.game.sdk.common.ui.floatview.FloatViewManager;
import com.ss.union.game.sdk.core.vapp.VAppEvents;

/**
 * 悬浮球控制器，用于控制悬浮球的拖拽销毁状态转换。
 */
class BuoyController implements FloatLifecycle<FloatBallView> {

    private Activity activity;
    /**
     * Guards the lazy creation in onShow and the early return in onDestroy. It is only set after
     * createFloatView has run.
     */
    private boolean created = false;
    private HideTipsFloatView floatView;

    public BuoyController(Activity activity) {
        this.activity = activity;
    }

    /**
     * 创建删除菜单图层。
     */
    HideTipsFloatView createFloatView(Activity activity) {
        FloatIntent floatIntent = new FloatIntent(activity, HideTipsFloatView.class);
        return (HideTipsFloatView) FloatViewManager.getInstance().create(floatIntent);
    }


    @Override
    public void onCreate(FloatBallView floatBall) {

    }

    @Override
    public void onShow(FloatBallView floatBall) {
        if (!created) {
            //首次显示时才创建图层
            floatView = createFloatView(activity);
            created = true;
        }
        // Re-checked on every show, so the highlight follows the ball as it moves over or off the
        // layer.
        if (isBuoyOverlapping(floatBall, floatView)) {
            floatView.showDeleteHighlight();
        } else {
            floatView.showDeleteNormal();
        }
    }

    @Override
    public void onDestroy(FloatBallView floatBall) {
        if (!created) {
            return;
        }

        if (isBuoyOverlapping(floatBall, floatView)) {
            // Only an overlap at destroy time closes the ball; releasing it elsewhere leaves the
            // ball alone and only removes the layer.
            floatBall.onDestroyed();

            VAppEvents.onFloatBallClosed();
        }
        if (null != floatView) {
            floatView.onDestroyed();
        }

        // Cleared so the next onShow creates a new layer instead of reusing the destroyed one.
        created = false;
    }


    private boolean isBuoyOverlapping(FloatBallView floatBall, HideTipsFloatView floatView) {
        View ballRoot = floatBall.getRootView();
        View tipsRoot = floatView.getRootView();
        if (ballRoot == null || tipsRoot == null) {
            return false;
        }
        return isOnScreenOverlap(ballRoot, tipsRoot);
    }

    private boolean isOnScreenOverlap(View smallView, View bigView) {

        int[] smallPos = new int[2];
        smallView.getLocationOnScreen(smallPos);

        // A zero x or y counts as no position, so a view touching the left or top screen edge
        // never overlaps.
        if (smallPos[0] == 0 || smallPos[1] == 0) {
            return false;
        }

        // Screen position plus measured size, for example a view at (100, 200) measuring 50x50
        // gives (100, 200, 150, 250).
        Rect smallRect = new Rect(smallPos[0], smallPos[1], smallPos[0] + smallView.getMeasuredWidth(), smallPos[1] + smallView.getMeasuredHeight());

        int[] bigPos = new int[2];
        bigView.getLocationOnScreen(bigPos);
        if (bigPos[0] == 0 || bigPos[1] == 0) {
            return false;
        }

        Rect bigRect = new Rect(bigPos[0], bigPos[1], bigPos[0] + bigView.getMeasuredWidth(), bigPos[1] + bigView.getMeasuredHeight());

        return smallRect.intersect(bigRect);

    }

}
