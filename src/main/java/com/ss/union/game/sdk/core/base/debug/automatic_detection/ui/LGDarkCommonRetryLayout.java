/*
 * A dark load-failed screen inflated into itself, with a retry button whose click handler the
 * caller supplies.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.util.ResourceUtils;

/**
 * 深色加载失败页面，带重试按钮
 */
public class LGDarkCommonRetryLayout extends FrameLayout {

    public LGDarkCommonRetryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutIdByName("lg_dark_common_retry_layout"), this, true);
    }

    public void setRetryBtnListener(OnClickListener listener) {
        // The button is found again on every call, and a new listener replaces the previous one.
        findViewById(ResourceUtils.getIdByName("lg_dark_common_retry_btn")).setOnClickListener(listener);
    }
}
