/*
 * A dark no-network screen inflated into itself, with a refresh button whose click handler the
 * caller supplies.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.common.util.ResourceUtils;

/**
 * 深色无网络页面，带刷新按钮
 */
public class LGDarkCommonNetWorkLayout extends FrameLayout {

    public LGDarkCommonNetWorkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutIdByName("lg_dark_common_network_layout"), this, true);
    }

    public void setRefreshListener(OnClickListener listener) {
        // Looks the button up on every call; a later listener replaces the earlier one.
        findViewById(ResourceUtils.getIdByName("lg_dark_common_network_refresh")).setOnClickListener(listener);
    }
}
