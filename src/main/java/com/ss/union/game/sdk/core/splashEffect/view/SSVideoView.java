/*
 * A VideoView that, from API 24 up, uses VideoView's own measuring. At API 23 and below it instead
 * takes the size the measure spec allows and ignores the video's aspect ratio.
 */
package com.ss.union.game.sdk.core.splashEffect.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.VideoView;

public class SSVideoView extends VideoView {
    public SSVideoView(Context context) {
        this(context, null);
    }

    public SSVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The condition "greater than 23" means API 24 and above.
        if (Build.VERSION.SDK_INT > 23) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // getDefaultSize returns the spec size for EXACTLY and AT_MOST and the suggested
            // minimum for UNSPECIFIED. Under match_parent the view therefore fills its parent.
            int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            setMeasuredDimension(width, height);
        }
    }
}
