/*
 * Overlays the splash video on an existing activity instead of opening a separate one. It searches
 * the decor view depth-first for the first FrameLayout and has SplashEffectManager attach the
 * player there. When the video completes or errors, the video view is hidden, removed and the
 * manager notified. If no FrameLayout exists, the manager is notified at once so that waiting code
 * is not blocked.
 */
package com.ss.union.game.sdk.core.splashEffect.util;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.core.splashEffect.SplashEffectManager;
import com.ss.union.game.sdk.core.splashEffect.log.SplashLogger;
import com.ss.union.game.sdk.core.splashEffect.view.player.EmptyMediaPlayerListener;
import com.ss.union.game.sdk.core.splashEffect.view.player.SplashVideoView;

public class SplashEffectUtils {


    public static void attachVideo(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        FrameLayout frameLayout = findFrameLayout(decorView);
        if (frameLayout == null) {
            SplashLogger.logNotice("获取activity的布局失败");
            // Even without a container, notifyFinished still fires, so the effect counts as
            // finished rather than pending.
            SplashEffectManager.notifyFinished();
            return;
        }
        SplashVideoView videoView = SplashEffectManager.attachPlayer(frameLayout);
        videoView.setMediaPlayerListener(new EmptyMediaPlayerListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                detachVideo(videoView);
                return super.onError(mp, what, extra);
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                detachVideo(videoView);
                super.onCompletion(mp);
            }
        });
        // Logs the time since the last start() on the shared effect collector.
        TimeCollector.effect().end("设置完成");
    }

    /**
     * notifyFinished sits after the try block, so it runs even if removing the view throws.
     */
    private static void detachVideo(SplashVideoView videoView) {
        try {
            View videoViewView = videoView.getView();
            ViewParent parent = videoViewView.getParent();
            // A view with no parent is already detached and is left as it is.
            if (parent instanceof ViewGroup) {
                videoViewView.setVisibility(View.GONE);
                ((ViewGroup) parent).removeView(videoViewView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SplashLogger.logNotice("视频结束页面异常: " + e.getMessage());
        }
        SplashEffectManager.notifyFinished();
    }

    private static FrameLayout findFrameLayout(View decorView) {
        // Pre-order, depth-first search: the root is checked first, then each child subtree in
        // index order. Example: a LinearLayout whose children are [LinearLayout with no
        // FrameLayout inside, FrameLayout] returns the second child.
        if (decorView instanceof FrameLayout) {
            return (FrameLayout) decorView;
        }
        if (decorView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) decorView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                FrameLayout frameLayout = findFrameLayout(child);
                if (frameLayout != null) {
                    return frameLayout;
                }
            }
        }
        return null;
    }
}
