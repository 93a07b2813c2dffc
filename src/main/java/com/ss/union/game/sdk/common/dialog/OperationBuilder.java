/*
 * Builds and shows a new BaseDialogFragment whose first page is the given fragment, with the entry
 * animation and cancel setting chosen before show; each show call adds another dialog.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Shows a page in a new SDK dialog over the Activity on top.
 */
public class OperationBuilder {

    public enum Animation {
        NONE,
        RIGHT
    }

    private static final String TAG = "OperationBuilder";

    private final BaseFragment fragment;
    private Animation animation = Animation.NONE;
    private boolean cancelable = false;

    public OperationBuilder(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public OperationBuilder animation(Animation animation) {
        // Null falls back to NONE, so setFirstPage always gets a value.
        this.animation = animation == null ? Animation.NONE : animation;
        return this;
    }

    public OperationBuilder cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void show() {
        // Off the main thread the call re-posts itself and returns, so the fragment transaction
        // only runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return;
        }
        Activity activity = ActivityUtils.getTopActivity();
        // With no fragment, no top activity, or a finishing one, the page is only logged and
        // dropped.
        if (fragment == null || activity == null || activity.isFinishing()) {
            LogUtils.log(TAG, "no activity to show " + fragment);
            return;
        }
        BaseDialogFragment dialog = new BaseDialogFragment();
        dialog.setFirstPage(fragment, animation);
        dialog.setCancelable(cancelable);
        // commitAllowingStateLoss lets this run after the activity has saved its state, at the
        // cost that such a dialog is not restored.
        activity.getFragmentManager().beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
    }
}
