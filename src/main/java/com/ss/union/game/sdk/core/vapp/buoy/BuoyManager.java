/*
 * Process-wide singleton that holds the current float ball through a weak reference and forwards
 * ad-volume show and exit requests to it. Each request is silently skipped when no ball is set or
 * the ball has already been collected.
 */
package com.ss.union.game.sdk.core.vapp.buoy;

import android.content.Context;

import com.ss.union.game.sdk.core.vapp.callback.LGAdVolumeRewardCallBack;

import java.lang.ref.WeakReference;

public class BuoyManager {
    private static BuoyManager instance = new BuoyManager();
    private WeakReference<FloatBallView> floatView;

    public static BuoyManager getInstance() {
        return instance;
    }

    public void setFloatView(FloatBallView view){
        floatView = new WeakReference<>(view);
    }

    public void clearFloatView(){
        floatView = null;
    }

    public void showVolumeReward(Context context, LGAdVolumeRewardCallBack callBack){
        if (floatView != null && floatView.get() != null){
            floatView.get().tryShowAdVolume(context,callBack);
        }
    }

    public void hide(){
        if (floatView != null && floatView.get() != null){
            floatView.get().exitAdVolumeMode();
        }
    }
}
