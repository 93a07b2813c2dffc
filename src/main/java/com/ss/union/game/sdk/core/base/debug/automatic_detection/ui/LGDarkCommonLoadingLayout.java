/*
 * A dark loading screen that inflates its layout into itself. startLoading and stopLoading only
 * show or hide the progress view; the layout's own visibility is left to the caller.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.util.ResourceUtils;

/**
 * 深色加载中页面
 */
public class LGDarkCommonLoadingLayout extends FrameLayout {
    private final View progress;

    public LGDarkCommonLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutIdByName("lg_dark_common_loading_layout"), this, true);
        progress = findViewById(ResourceUtils.getIdByName("lg_dark_common_loading_progress"));
    }

    public void startLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    public void stopLoading() {
        // Uses GONE rather than INVISIBLE, so the stopped progress view takes up no space.
        progress.setVisibility(View.GONE);
    }
}
