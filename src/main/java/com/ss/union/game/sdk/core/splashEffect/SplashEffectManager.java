/*
 * Plays the brand splash video over the game's first resumed activity and tells listeners when it
 * ends. registerResumeCallback hooks the lifecycle once. On the first resume in the main process,
 * it starts the effect timer, sends a launch-show event, then opens a portrait or landscape effect
 * activity chosen from that activity's orientation. attachPlayer builds a full-size texture player
 * inside a given container and starts the raw video picked by the current configuration
 * orientation. notifyFinished marks completion and posts both listener callbacks to the main
 * thread, and setters called after completion fire their listener at once.
 */
package com.ss.union.game.sdk.core.splashEffect;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.ProcessUtils;
import com.ss.union.game.sdk.core.R;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.splashEffect.activity.SplashEffectLandscapeActivity;
import com.ss.union.game.sdk.core.splashEffect.activity.SplashEffectPortraitActivity;
import com.ss.union.game.sdk.core.splashEffect.callback.LGSplashBrandEffectListener;
import com.ss.union.game.sdk.core.splashEffect.log.SplashLogger;
import com.ss.union.game.sdk.core.splashEffect.util.SplashEffectUtils;
import com.ss.union.game.sdk.core.splashEffect.util.TimeCollector;
import com.ss.union.game.sdk.core.splashEffect.view.TextureViewPlayer;
import com.ss.union.game.sdk.core.splashEffect.view.VideoViewPlayer;
import com.ss.union.game.sdk.core.splashEffect.view.player.SplashVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * 开屏特效播放管理类
 */
public class SplashEffectManager {
    /**
     * Player kinds passed to PlayerFactory; only PLAYER_TEXTURE is checked, so any other value
     * yields a VideoViewPlayer.
     */
    private static final int PLAYER_TEXTURE = 0;
    private static final int PLAYER_VIDEO = 1;
    private interface PlayerFactory {
        SplashVideoView createPlayer(Context context, int type);
    }

    /**
     * Maps a type to a player view: 0 gives a TextureViewPlayer, and anything else, such as 1 or
     * 5, gives a VideoViewPlayer.
     */
    private static PlayerFactory playerFactory = new PlayerFactory() {
        @Override
        public SplashVideoView createPlayer(Context context, int type) {
            if (type == PLAYER_TEXTURE) {
                return new TextureViewPlayer(context);
            }
            return new VideoViewPlayer(context);
        }
    };

    private static volatile boolean registered = false;

    /**
     * File names returned by getVideoName; getVideoUri resolves raw resources by their own names
     * instead of using these strings.
     */
    private static String portraitVideo = "lg_splash_effect_portrait.mp4";
    private static String landscapeVideo = "lg_splash_effect_landscape.mp4";

    /**
     * Only notifyFinished sets this, and nothing resets it, so listeners set after completion are
     * called immediately.
     */
    private static volatile boolean finished = false;
    private static LGSplashBrandEffectListener listener;



    // the start flow's splash step, told besides the game's listener
    private static LGSplashBrandEffectListener initListener;

    public static void setInitListener(LGSplashBrandEffectListener l) {
        initListener = l;
        // Late registration fires on the caller's thread and clears the slot, so the listener runs
        // once.
        if (finished && initListener != null) {
            initListener.onFinish();
            initListener = null;
        }
    }

    public static void setListener(Context context, LGSplashBrandEffectListener l) {
        try {
            listener = l;
            // Same late-registration rule as setInitListener; the try block keeps an exception
            // thrown by the listener from reaching the caller.
            if (finished && listener != null) {
                listener.onFinish();
                listener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void reportAndPlay(Activity activity, boolean isPortrait) {
        // The show event is sent before the activity starts, so it is counted even if that start
        // then fails.
        reportLaunchShow();
        playBrandEffect(activity, isPortrait);
    }

    public static void prepareActivity(Activity activity) {
        SplashEffectUtils.attachVideo(activity);
    }

    public static void playBrandEffect(Activity activity, boolean isPortrait) {
        SplashLogger.logNotice("playSplashBrandEffect,屏幕方向：" + isPortrait);
        // The orientation passed in, taken from the resumed activity, picks the portrait or
        // landscape effect activity.
        Intent intent = new Intent(activity, isPortrait ? SplashEffectPortraitActivity.class : SplashEffectLandscapeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ActivityUtils.startActivity(activity, intent, new ActivityUtils.IActivityStartListener() {

            @Override
            public void onSuccess() {
                SplashLogger.logInfo("播放开屏特效启动activity成功");
            }

            @Override
            public void onFail(Throwable throwable) {
                SplashLogger.logNotice("播放开屏特效失败：" + throwable.getMessage());
                throwable.printStackTrace();
                // A failed start still completes the step, so waiting listeners are released.
                notifyFinished();
            }
        });
        activity.overridePendingTransition(0, 0);
    }

    public static void registerResumeCallback(final Application application) {
        if (registered) return;
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Removing the callback first means only the first resumed activity counts; a
                // non-main process plays nothing but still loses the callback.
                application.unregisterActivityLifecycleCallbacks(this);
                if (ProcessUtils.isMainProcess(activity)) {
                    SplashLogger.logNotice("准备播放开屏特效，监听到游戏主页面是：" + activity.getClass().getName());
                    TimeCollector.effect().start();
                    reportAndPlay(activity, ActivityUtils.isPortrait(activity));
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }


    public static void notifyFinished() {
        // Set before posting, so a setter that runs before the posted task fires its listener and
        // nulls the slot, and the task then skips it.
        finished = true;
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinish();
                    listener = null;
                }
                if (initListener != null) {
                    initListener.onFinish();
                    initListener = null;
                }
            }
        });
    }

    public static String getVideoName(Context context) {
        // Any orientation other than portrait, including undefined, falls through to the landscape
        // file.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return portraitVideo;
        }
        return landscapeVideo;
    }

    public static String getVideoUri(Context context) {
        StringBuilder uri = new StringBuilder(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/");
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            uri.append(getRawResourceId(context, "lg_splash_effect_portrait", R.raw.lg_splash_effect_portrait));
        } else {
            uri.append(getRawResourceId(context, "lg_splash_effect_landscape", R.raw.lg_splash_effect_landscape));
        }
        return uri.toString();
    }

    /**
     * Looks the raw resource up by name under the context's package at runtime. getIdentifier
     * returns 0 when the name is missing, and any exception is swallowed; both cases fall back to
     * the compiled R id.
     */
    private static int getRawResourceId(Context context, String name, int defaultId) {
        try {
            int id = context.getResources().getIdentifier(name,  "raw",
                    context.getPackageName());
            if (id != 0) {
                return id;
            }
        } catch (Exception e) {
        }
        return defaultId;
    }

    public static SplashVideoView attachPlayer(ViewGroup parent) {
        Context context = parent.getContext();
        // Always requests the texture-based player from the factory.
        SplashVideoView player = playerFactory.createPlayer(parent.getContext(), PLAYER_TEXTURE);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view fills the parent in both directions and is added before setUri and play are
        // called.
        parent.addView(player.getView(), layoutParams);
        player.setUri(getVideoUri(context));
        player.play();
        return player;
    }

    private static void reportLaunchShow() {
        // Analytics failures are swallowed so that a reporting error cannot stop reportAndPlay
        // from starting playback.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("launchvideo_show", "video_show");
            PageStater.onEvent("ohayoo_sdk_launchvideo", map);
        } catch (Exception e) {

        }
    }
}
