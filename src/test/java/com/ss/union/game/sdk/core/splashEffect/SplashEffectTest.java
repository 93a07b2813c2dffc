/*
 * Robolectric tests of the splash step's brand video and health-advice screens. Each test drives
 * the managers with ShadowMediaPlayer clips of fixed length, moves the paused main looper's clock
 * forward, and counts finish callbacks in a small int array. The brand video runs either as its
 * own Activity or as a TextureView laid over the game's Activity. setUp clears both managers'
 * static registered and finished flags, because otherwise each test would start with whatever
 * flags the previous test left.
 */
package com.ss.union.game.sdk.core.splashEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.TextureView;
import android.view.ViewGroup;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.R;
import com.ss.union.game.sdk.core.base.component.InitComponent;
import com.ss.union.game.sdk.core.base.init.callback.LGSplashInitCallback;
import com.ss.union.game.sdk.core.splashEffect.activity.HealthAdviceActivity;
import com.ss.union.game.sdk.core.splashEffect.activity.SplashEffectPortraitActivity;
import com.ss.union.game.sdk.core.splashEffect.callback.LGSplashBrandEffectListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashEffectTest {
    private Application app;
    /**
     * Callback counters by slot: index 0 for the init callback or init listener, 1 and 2 for the
     * listeners made by listener(slot).
     */
    private int[] heard;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(app);
        // the managers' state is per process; each test is a new process start
        for (Class<?> c : new Class<?>[]{SplashEffectManager.class, HealthAdviceManager.class}) {
            // Both classes must declare both fields; otherwise getDeclaredField throws
            // NoSuchFieldException and setUp fails.
            for (String name : new String[]{"registered", "finished"}) {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.setBoolean(null, false);
            }
        }
        heard = new int[3];
    }

    /** The clips play for a second, or fail after 100 ms. */
    private static void clips(final boolean fail) {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // MediaInfo(1000, 10) means a 1000 ms duration and a 10 ms preparation delay for
                // every data source.
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 10);
                if (fail) {
                    // Schedules an error at 100 ms with what 1 and extra 0, so the error path
                    // fires long before the 1000 ms end.
                    info.scheduleErrorAtOffset(100, 1, 0);
                }
                return info;
            }
        });
    }

    private LGSplashInitCallback initCallback() {
        return new LGSplashInitCallback() {
            @Override
            public void onFinish() {
                heard[0]++;
            }
        };
    }

    private LGSplashBrandEffectListener listener(final int slot) {
        return new LGSplashBrandEffectListener() {
            @Override
            public void onFinish() {
                heard[slot]++;
            }
        };
    }

    private static void pass(long millis) {
        // idleFor moves the looper clock forward and runs the tasks that fall due, so playback
        // time is simulated instead of waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the brand video Activity the splash step started over the game's first Activity. */
    private Activity playBrandVideo() {
        // Setting up a plain Activity triggers the splash step. The shadow application only
        // records the Activity start, so the video Activity is built here from the captured
        // Intent.
        Robolectric.buildActivity(Activity.class).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SplashEffectPortraitActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SplashEffectPortraitActivity.class, started).setup().get();
    }

    @Test
    public void splashStepEndsWhenTheVideoEnds() {
        clips(false);
        InitComponent.initSplash(initCallback());
        SplashEffectManager.setListener(app, listener(1));
        Activity video = playBrandVideo();
        ViewGroup container = video.findViewById(R.id.lg_splash_effect_video_container);
        assertTrue(container.getChildAt(0) instanceof TextureView);
        // At 500 ms into the 1000 ms clip nothing has finished. After 600 ms more (1100 ms in
        // total) the clip has ended, the Activity is finishing, and the init callback and the
        // listener have each fired exactly once.
        pass(500);
        assertFalse(video.isFinishing());
        assertEquals(0, heard[0] + heard[1]);
        pass(600);
        assertTrue(video.isFinishing());
        assertEquals(1, heard[0]);
        assertEquals(1, heard[1]);
    }

    @Test
    public void splashStepEndsWhenTheVideoFails() {
        clips(true);
        InitComponent.initSplash(initCallback());
        Activity video = playBrandVideo();
        // 200 ms passes the error scheduled at 100 ms, so the failure ends the step the same way a
        // normal end does.
        pass(200);
        assertTrue(video.isFinishing());
        assertEquals(1, heard[0]);
        // a game listener set after the end hears it at once
        SplashEffectManager.setListener(app, listener(1));
        assertEquals(1, heard[1]);
    }

    @Test
    public void videoLaidOverTheGameActivity() {
        clips(false);
        SplashEffectManager.setInitListener(listener(0));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Here the video is not a separate Activity: prepareActivity adds a TextureView as the
        // last child of the game's decor view, which is read back below.
        SplashEffectManager.prepareActivity(game);
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        TextureView video = (TextureView) decor.getChildAt(decor.getChildCount() - 1);
        // 1100 ms covers the 1000 ms clip. Afterwards the TextureView has been removed from its
        // parent and the init listener has heard the end once.
        pass(1100);
        assertEquals(null, video.getParent());
        assertEquals(1, heard[0]);
    }

    @Test
    public void healthAdviceTellsItsOwnManager() {
        HealthAdviceManager.setInitListener(listener(0));
        HealthAdviceManager.setListener(listener(1));
        SplashEffectManager.setListener(app, listener(2));
        // After this registration, setting up the next Activity starts HealthAdviceActivity, as
        // the captured Intent shows.
        HealthAdviceManager.registerResumeCallback(app);
        Robolectric.buildActivity(Activity.class).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HealthAdviceActivity.class.getName(), started.getComponent().getClassName());
        Activity advice = Robolectric.buildActivity(HealthAdviceActivity.class, started).setup().get();
        // At 1000 ms the advice is still shown; by 3500 ms in total it is finishing, so its
        // display time lies between those two marks.
        pass(1000);
        assertFalse(advice.isFinishing());
        pass(2500);
        assertTrue(advice.isFinishing());
        assertEquals(1, heard[0]);
        assertEquals(1, heard[1]);
        // the brand video's listener is not told
        assertEquals(0, heard[2]);
    }
}
