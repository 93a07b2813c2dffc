/*
 * A TextureView that sizes itself to the aspect ratio of its MediaPlayer's video, fitted inside
 * the space the parent offers. Until the player reports its video size, the view measures 1×1 and
 * requests another layout on the next animation frame, repeating until the size is known.
 * setMediaPlayer must be called before measuring. Otherwise the resulting exception is caught and
 * the default TextureView measuring is used.
 */
package com.ss.union.game.sdk.core.splashEffect.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.ss.union.game.sdk.core.splashEffect.log.SplashLogger;

public class SimpleTextureView extends TextureView {
    private MediaPlayer mediaPlayer;

    public SimpleTextureView(Context context) {
        this(context, null);
    }

    public SimpleTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            final int videoWidth = mediaPlayer.getVideoWidth();
            final int videoHeight = mediaPlayer.getVideoHeight();
            // A zero dimension means the video size is not known yet. Posting requestLayout
            // retries measuring on each animation frame until it is.
            if (videoHeight == 0 || videoWidth == 0) {
                setMeasuredDimension(1, 1);
                postOnAnimation(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                    }
                });
                return;
            }

            // With UNSPECIFIED specs these keep the video's size; otherwise they take the spec
            // size.
            int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
            int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // Cross-multiplying compares the video's aspect ratio with the space's aspect ratio
            // without dividing.
            int widthSpecSize = (videoWidth * height);
            int heightSpecSize = (width * videoHeight);

            // Example: a 1080×1920 spec and a 1920×1080 video give 1920·1920=3686400 against
            // 1080·1080=1166400. The else branch then sets height=1166400/1920=607, so the result
            // is 1080×607.
            if (widthSpecSize < heightSpecSize) {
                SplashLogger.logNotice("video too wide, correcting");
                // Example: a 1920×1080 spec and a 1080×1920 video give 1166400 < 3686400, so
                // width=1166400/1920=607 (integer division truncates), giving 607×1080.
                width = widthSpecSize / videoHeight;
            } else if (widthSpecSize > heightSpecSize) {
                SplashLogger.logNotice("video too tall, correcting");
                height = heightSpecSize / videoWidth;
            }
            // widthSize and heightSize are only logged; they do not affect the result.
            SplashLogger.logNotice("原始视频布局大小: " + widthSize + "," + heightSize);
            SplashLogger.logNotice("转换后视频布局大小: " + width + "," + height);
            setMeasuredDimension(width, height);
        } catch (Exception e) {
            SplashLogger.logNotice("SimpleTextureView测量异常: " + Log.getStackTraceString(e));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
