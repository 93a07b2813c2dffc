/*
 * A header bar with a back control, a title and a right-side text button, built by inflating its
 * layout into itself. Every setter returns this so calls can be chained, for example
 * setTitle(...).setRightBtnVisibility(View.GONE).
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ResourceUtils;

/**
 * 页面公共标题栏：返回、标题、右侧按钮
 */
public class LGCommonHeaderLayout extends FrameLayout {
    private final View back;
    private final TextView title;
    private final TextView rightBtn;

    public LGCommonHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot set to true adds the layout's views as children of this
        // FrameLayout. That is why the findViewById calls below search this view.
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutIdByName("lg_common_header_layout"), this, true);
        // back is looked up as a plain View, so the layout may use any view type for it.
        back = findViewById(ResourceUtils.getIdByName("lg_common_header_back"));
        title = (TextView) findViewById(ResourceUtils.getIdByName("lg_common_header_title"));
        rightBtn = (TextView) findViewById(ResourceUtils.getIdByName("lg_common_header_right_btn"));
    }

    public LGCommonHeaderLayout setBackListener(OnClickListener listener) {
        back.setOnClickListener(listener);
        return this;
    }

    public LGCommonHeaderLayout setRightBtnListener(OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
        return this;
    }

    public LGCommonHeaderLayout setTitle(String text) {
        title.setText(text);
        return this;
    }

    public LGCommonHeaderLayout setTitleVisibility(int visibility) {
        title.setVisibility(visibility);
        return this;
    }

    public LGCommonHeaderLayout setRightBtnText(String text) {
        rightBtn.setText(text);
        return this;
    }

    public LGCommonHeaderLayout setRightBtnVisibility(int visibility) {
        rightBtn.setVisibility(visibility);
        return this;
    }
}
