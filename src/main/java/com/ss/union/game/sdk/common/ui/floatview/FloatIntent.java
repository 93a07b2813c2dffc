package com.ss.union.game.sdk.common.ui.floatview;

import android.app.Activity;

/**
 * What {@link FloatViewManager} creates: a float view class over an Activity, at x/y.
 */
public class FloatIntent {

    public Activity activity;
    public Class<? extends BaseFloatView> viewClass;
    public int x;
    public int y;

    public FloatIntent(Activity activity, Class<? extends BaseFloatView> viewClass) {
        this.activity = activity;
        this.viewClass = viewClass;
    }

    public FloatIntent setX(int x) {
        this.x = x;
        return this;
    }

    public FloatIntent setY(int y) {
        this.y = y;
        return this;
    }
}
