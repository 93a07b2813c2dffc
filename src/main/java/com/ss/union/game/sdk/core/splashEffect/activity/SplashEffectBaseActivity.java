/*
 * Plays a full-screen splash video in its own activity and closes itself when the video ends or
 * fails. onCreate hides the system bars, inflates the layout by resource name, shows the age-tip
 * text if enabled and attaches the player from SplashEffectManager. finish() reports completion to
 * SplashEffectManager 20 ms later. The paused flag ties the lifecycle to the player callbacks:
 * onPause releases the player, and the next onResume finishes the activity rather than restarting
 * playback. The back key is swallowed in three separate overrides.
 */
package com.ss.union.game.sdk.core.splashEffect.activity;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.age_tips.AgeTipsHelper;
import com.ss.union.game.sdk.core.age_tips.AgeTipsImageView;
import com.ss.union.game.sdk.core.splashEffect.SplashEffectManager;
import com.ss.union.game.sdk.core.splashEffect.log.SplashLogger;
import com.ss.union.game.sdk.core.splashEffect.view.player.EmptyMediaPlayerListener;
import com.ss.union.game.sdk.core.splashEffect.view.player.SplashVideoView;

public class SplashEffectBaseActivity extends FragmentActivity {
    /**
     * Set in onPause and never cleared. While it is true, the player callbacks leave finishing to
     * onResume.
     */
    private boolean paused = false;

    private SplashVideoView videoController;
    private FrameLayout videoContainer;
    private TextView gameTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the enter animation; finish() turns off the exit animation the same way.
        overridePendingTransition(0, 0);

        setupFullscreen();
        initViews();
    }

    private void setupFullscreen() {
        Window window = getWindow();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = window.getDecorView();
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Hides navigation bars
        uiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;

        decorView.setSystemUiVisibility(uiFlags);

        // The display-cutout mode exists only from API 28. SHORT_EDGES lets the video draw into
        // the notch area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(layoutParams);
        }
    }

    private void initViews() {
        // The layout and view ids are looked up by name at runtime, so these names must match the
        // resources.
        setContentView(ResourceUtils.getLayoutIdByName("lg_splash_effect"));
        videoContainer = findViewById(ResourceUtils.getIdByName("lg_splash_effect_video_container"));
        gameTips = findViewById(ResourceUtils.getIdByName("lg_splash_effect_game_tips"));

        AgeTipsImageView ageTipsImageView = findViewById(ResourceUtils.getIdByName("lg_splash_effect_age_tips_image"));
        ageTipsImageView.init(this, AgeTipsImageView.PageFrom.SPLASH);

        // The tip text stays hidden unless age tips are enabled. The orientation at creation time
        // picks the portrait or landscape string.
        if (AgeTipsHelper.getInstance(this).isEnabled()) {
            gameTips.setVisibility(View.VISIBLE);

            boolean isPortrait = ActivityUtils.isPortrait(this);
            if (isPortrait) {
                gameTips.setText(ResourceUtils.getString("lg_age_tips_portrait_text"));
            } else {
                gameTips.setText(ResourceUtils.getString("lg_age_tips_landscape_text"));
            }
        }

        // SplashEffectManager places the player inside the container and returns its controller.
        // The listener below is the only place where playback ending closes the activity.
        videoController = SplashEffectManager.attachPlayer(videoContainer);
        videoController.setMediaPlayerListener(new EmptyMediaPlayerListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // If the activity is paused, it is not finished here; onResume will finish it on
                // return.
                if (!paused) {
                    finish();
                }
                return super.onError(mp, what, extra);
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!paused) {
                    finish();
                }
                super.onCompletion(mp);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        // The manager is notified on the main looper 20 ms after finish() is requested, not
        // synchronously.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashEffectManager.notifyFinished();
            }
        }, 20);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (videoController != null) {
            try {
                // Releasing here means playback cannot continue after a pause, which is why
                // onResume finishes. A failure is only logged.
                videoController.release();
            } catch (Exception e) {
                SplashLogger.logNotice("视频暂停失败" + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            finish();
        }
    }

    /**
     * The empty body makes the back press do nothing.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only ACTION_DOWN of back is consumed; ACTION_UP still goes to super. onKeyDown also
        // blocks back as a second guard.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
