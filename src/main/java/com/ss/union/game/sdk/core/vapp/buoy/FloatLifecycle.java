package com.ss.union.game.sdk.core.vapp.buoy;

import com.ss.union.game.sdk.common.ui.floatview.BaseFloatView;

/**
 * 悬浮球的生命周期回调。
 *
 * @param <T>
 */
interface FloatLifecycle<T extends BaseFloatView> {

    /**
     * 悬浮球创建时。
     */
    public void onCreate(T floatBall);

    /**
     * 悬浮球显示时。
     */
    void onShow(T floatBall);

    /**
     * 悬浮球销毁时。
     */
    void onDestroy(T floatBall);
}
