/*
 * Robolectric tests of the float ball. LGFloatBallUtils creates a FloatBallView as a window over
 * the game's Activity. The tests drive it with synthetic touches, clicks and looper time, then
 * read its WindowManager layout params and child views. Ad vouchers are counted from the backend
 * after a refresh, spent through the consume endpoint, and paid out through
 * LGAdVolumeRewardCallBack. The tests count rewards and consume requests to show that each use is
 * charged once. setUp starts a backend, switches the float-ball setting on, clears the stored
 * user, and initializes AppLogManager before building the Activity. The polling helpers sleep
 * briefly and idle the main looper, so work done off the main thread can post back and run.
 */
package com.ss.union.game.sdk.core.vapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ss.union.game.sdk.account.api.AccountApi;
import com.ss.union.game.sdk.account.api.UserCallback;
import com.ss.union.game.sdk.common.dialog.BaseDialogFragment;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.upgrade.AppUpgradeTest;
import com.ss.union.game.sdk.core.vapp.buoy.FloatBallView;
import com.ss.union.game.sdk.core.vapp.callback.LGAdVolumeRewardCallBack;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class LGFloatBallUtilsTest {
    /**
     * Path of the voucher consume request; tests read its form fields and count the requests sent
     * to it.
     */
    private static final String CONSUME = "/game_sdk/light_game/vplatform/tool/consume";
    private StandInBackend backend;
    private Activity activity;

    /** The game's setting lg_dan_juan_open_float_ball, switched on. */
    static void enableFloatBall() {
        // Two init calls: the first with the real application, the second with a wrapper that
        // overrides its resources.
        final Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(app);
        final Resources base = app.getResources();
        final int id = base.getIdentifier("lg_dan_juan_open_float_ball", "bool", app.getPackageName());
        final Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public boolean getBoolean(int resId) {
                // True for the float-ball id; every other id keeps its real value.
                return resId == id || super.getBoolean(resId);
            }
        };
        // getApplicationContext returns the wrapper itself, so code that asks the registered
        // context for its application context still gets the overriding resources.
        GlobalApplicationUtils.init(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        });
    }

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at view-local x and y with meta state 0. It is recycled after
        // dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static WindowManager.LayoutParams params(View root) {
        return (WindowManager.LayoutParams) root.getLayoutParams();
    }

    private static View find(View root, String id) {
        return root.findViewById(ResourceUtils.getIdByName(id));
    }

    /**
     * Waits up to 1000 rounds of 10 ms, about 10 s, for a value, then takes it and clears the
     * reference. It returns null on timeout.
     */
    private static Object await(AtomicReference<Object> ref) throws InterruptedException {
        for (int i = 0; i < 1000 && ref.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.getAndSet(null);
    }

    /**
     * A fixed 30 rounds of 10 ms, about 300 ms, for background work to post back and run; it
     * checks no condition.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns once the count is reached or after about 10 s, without failing; callers assert
     * afterwards.
     */
    private static void awaitRewards(AtomicInteger rewards, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && rewards.get() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start();
        enableFloatBall();
        // Removes any user saved by a previous test, so each test starts with no stored user.
        LGAccountDataUtil.clearLocalUserData();
        AppLogManager.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void ballIsMadeWhenSwitchedOnOpensItsPageAndSnapsToAnEdge() throws Exception {
        // Re-initializing with the plain application undoes setUp's override, so the setting reads
        // off and createBall gives no FloatBallView.
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        assertFalse(LGFloatBallUtils.createBall(activity) instanceof FloatBallView);
        enableFloatBall();
        // the publisher's float ball from the game option: an icon that a server answers and the page a tap opens
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3x2 PNG encoded in memory. Its width of 3 is checked later to prove that the ball
        // shows the downloaded image.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] icon = png.toByteArray();
        // Port 0 lets the system pick a free port, which is read back for the icon URL.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/ball.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, icon.length);
                exchange.getResponseBody().write(icon);
                exchange.close();
            }
        });
        images.start();
        backend.store("game_option").put("v_app", new JSONObject().put("can_show", true)
                .put("icon", "http://127.0.0.1:" + images.getAddress().getPort() + "/ball.png")
                .put("click_url", "https://community.test/game"));
        // Runs init so the v_app settings from the game option reach the SDK, then builds a new
        // Activity for the ball.
        AppUpgradeTest.requestGameOption();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatBallView ball = (FloatBallView) LGFloatBallUtils.createBall(activity, 100, 300);
        View root = ball.getRootView();
        // idle(0) runs the queued tasks without moving the clock, which attaches the ball's window
        // at the requested x.
        idle(0);
        assertTrue(root.isAttachedToWindow());
        assertEquals(100, params(root).x);
        ImageView shown = (ImageView) find(root, "lg_iv_ball");
        // Waits up to 500 settle rounds for the loaded icon to replace the ball's drawable with a
        // BitmapDrawable.
        for (int i = 0; i < 500 && !(shown.getDrawable() instanceof BitmapDrawable); i++) {
            settle();
        }
        images.stop(0);
        assertEquals(3, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        // A tap on the ball opens an SDK dialog whose first page holds a WebView that loads
        // click_url.
        find(root, "lg_iv_ball").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> dialogs = activity.getFragmentManager().getFragments();
        List<Fragment> pages = ((BaseDialogFragment) dialogs.get(0)).getChildFragmentManager().getFragments();
        WebView web = (WebView) pages.get(0).getView().findViewById(ResourceUtils.getIdByName("lg_browser_web_view"));
        assertEquals("https://community.test/game", shadowOf(web).getLastLoadedUrl());

        // released on the right half it snaps to the right edge, then hides half of itself
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // An edge margin of 8 dp in pixels; at density 1.5 it would be 12 px.
        int margin = Math.round(8 * activity.getResources().getDisplayMetrics().density);
        // A drag in two moves from (100, 300) to (200, 200). The release x picks the edge and y is
        // kept.
        touch(root, MotionEvent.ACTION_DOWN, 100, 300);
        touch(root, MotionEvent.ACTION_MOVE, 150, 250);
        touch(root, MotionEvent.ACTION_MOVE, 200, 200);
        touch(root, MotionEvent.ACTION_UP, 200, 200);
        // After 500 ms the snap is over: x = screen width - ball width - margin, and y stays 200.
        idle(500);
        assertEquals(width - root.getWidth() - margin, params(root).x);
        assertEquals(200, params(root).y);
        // After 3000 ms more without a touch, x = screen width - half the ball's width, and alpha
        // is 0.5.
        idle(3000);
        assertEquals(width - root.getWidth() / 2, params(root).x);
        assertEquals(0.5f, params(root).alpha, 0.01f);
        // a tap on the half-hidden ball brings it back instead of opening the page again
        find(root, "lg_iv_ball").performClick();
        // The tap only restores the snapped x; the one dialog opened earlier is still the only
        // fragment.
        assertEquals(width - root.getWidth() - margin, params(root).x);
        assertEquals(1, activity.getFragmentManager().getFragments().size());

        // Dragged back to x 20 and released, the ball snaps to x = margin on the left and stays
        // attached.
        touch(root, MotionEvent.ACTION_DOWN, 200, 200);
        touch(root, MotionEvent.ACTION_MOVE, 150, 200);
        touch(root, MotionEvent.ACTION_MOVE, 20, 200);
        touch(root, MotionEvent.ACTION_UP, 20, 200);
        idle(500);
        assertEquals(margin, params(root).x);
        assertTrue(root.isAttachedToWindow());
    }

    @Test
    public void droppingTheBallOnTheDeleteZoneClosesIt() {
        // A move of 30 by 50 px from the touch-down starts a drag, which adds the delete zone as
        // another window.
        FloatBallView ball = (FloatBallView) LGFloatBallUtils.createBall(activity, 100, 100);
        View root = ball.getRootView();
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        touch(root, MotionEvent.ACTION_DOWN, 100, 100);
        touch(root, MotionEvent.ACTION_MOVE, 130, 150);
        idle(0);
        // The shadow window manager lists every added view; the zone is the last one.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        View zone = windows.get(windows.size() - 1);
        assertTrue(zone != root && zone.isAttachedToWindow());
        // Robolectric's window manager places windows by x/y only: put the zone where its gravity puts it
        WindowManager.LayoutParams zoneParams = params(zone);
        zoneParams.gravity = Gravity.TOP | Gravity.START;
        // Centred horizontally and at the bottom: x = (screen width - zone width) / 2, y = screen
        // height - zone height.
        zoneParams.x = (activity.getResources().getDisplayMetrics().widthPixels - zone.getMeasuredWidth()) / 2;
        zoneParams.y = height - zone.getMeasuredHeight();
        activity.getWindowManager().updateViewLayout(zone, zoneParams);
        idle(0);
        // Background colour of the zone's first child before the ball is over it.
        int normal = ((GradientDrawable) ((ViewGroup) zone).getChildAt(0).getBackground()).getColor().getDefaultColor();
        // 40 px above the bottom of the screen lies inside the repositioned zone. The move is sent
        // twice with an idle in between, and the colour read after the second differs from the
        // normal one.
        touch(root, MotionEvent.ACTION_MOVE, 130, height - 40);
        idle(0);
        touch(root, MotionEvent.ACTION_MOVE, 130, height - 40);
        int highlight = ((GradientDrawable) ((ViewGroup) zone).getChildAt(0).getBackground()).getColor().getDefaultColor();
        assertTrue(normal != highlight);
        // Releasing over the zone destroys the ball and removes both its window and the zone's.
        touch(root, MotionEvent.ACTION_UP, 130, height - 40);
        assertTrue(ball.isDestroyed());
        assertFalse(root.isAttachedToWindow());
        assertFalse(zone.isAttachedToWindow());
    }

    private static LGAdVolumeRewardCallBack reward(final AtomicInteger rewards) {
        return new LGAdVolumeRewardCallBack() {
            @Override
            public void onReward() {
                rewards.incrementAndGet();
            }
        };
    }

    /** Enters voucher mode for a reward scene and taps "use" once it has unfolded. */
    private void useVoucher(View root, AtomicInteger rewards) {
        // 300 ms lets the voucher sector unfold: the sector shows and the plain ball is hidden.
        LGFloatBallUtils.tryShowAdVolumeInRewardVideoScene(activity, reward(rewards));
        idle(300);
        assertEquals(View.VISIBLE, find(root, "lg_v_sector_layout").getVisibility());
        assertEquals(View.GONE, find(root, "lg_iv_ball").getVisibility());
        find(root, "lg_iv_ad_volume_use").performClick();
    }

    @Test
    public void vouchersAreCountedAfterLoginAndEachUseSpendsOneOnTheServer() throws Exception {
        final AtomicReference<Object> login = new AtomicReference<>();
        // Device login through the backend. The returned user is saved locally so the voucher
        // refresh runs for that account.
        AccountApi.requestDeviceLogin(new UserCallback() {
            @Override
            public void onLoginSuccess(User user) {
                login.set(user);
            }

            @Override
            public void onLoginFail(int code, String msg) {
            }
        });
        LGAccountDataUtil.saveUserData((User) await(login));
        VUserInfoManager.refreshAccountVUserInfo();
        // Polls until the count leaves 0 or 30 settle rounds pass. The backend's account is
        // expected to hold 2 vouchers.
        for (int i = 0; i < 30 && VAppUtils.getAdVolumeCount() == 0; i++) {
            settle();
        }
        assertEquals(2, VAppUtils.getAdVolumeCount());

        View root = ((FloatBallView) LGFloatBallUtils.createBall(activity, 100, 300)).getRootView();
        idle(0);
        AtomicInteger rewards = new AtomicInteger();
        useVoucher(root, rewards);
        awaitRewards(rewards, 1);
        assertEquals(1, VAppUtils.getAdVolumeCount());
        // With a logged-in user, the consume request sends the account type ACCOUNT.
        assertEquals("ACCOUNT", backend.requests(CONSUME).get(0).form.get("game_account_type"));
        // the reward of a scene is given once
        find(root, "lg_iv_ad_volume_use").performClick();
        // A second tap in the same scene sends no second consume request.
        settle();
        assertEquals(1, backend.requests(CONSUME).size());

        // the game leaves voucher mode: the plain ball comes back
        LGFloatBallUtils.exitAdVolumeMode();
        // 200 ms for the sector to fold back.
        idle(200);
        assertEquals(View.GONE, find(root, "lg_v_sector_layout").getVisibility());
        assertEquals(View.VISIBLE, find(root, "lg_iv_ball").getVisibility());

        useVoucher(root, rewards);
        awaitRewards(rewards, 2);
        // The second use leaves 0 vouchers; rewards has reached 2.
        assertEquals(0, VAppUtils.getAdVolumeCount());
        LGFloatBallUtils.exitAdVolumeMode();
        idle(200);

        // none left: the server refuses, the player is told and gets no reward
        useVoucher(root, rewards);
        // Waits for the refusal toast; its text must contain the phrase asserted next.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            settle();
        }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("广告券不足"));
        assertEquals(2, rewards.get());
        // a refresh that finds none leaves voucher mode by itself
        VUserInfoManager.refreshAccountVUserInfo();
        // Polls until the sector hides, then gives 200 ms for the fold to finish.
        for (int i = 0; i < 30 && find(root, "lg_v_sector_layout").getVisibility() == View.VISIBLE; i++) {
            settle();
        }
        idle(200);
        assertEquals(View.VISIBLE, find(root, "lg_iv_ball").getVisibility());
    }

    @Test
    public void aDeviceVoucherIsSpentOnceEvenWhenTheIdsChangeLater() throws Exception {
        // No login in this test, so the voucher is charged to the device, as the device_id field
        // of the request shows.
        View root = ((FloatBallView) LGFloatBallUtils.createBall(activity, 100, 300)).getRootView();
        idle(0);
        AtomicInteger rewards = new AtomicInteger();
        useVoucher(root, rewards);
        awaitRewards(rewards, 1);
        assertEquals(AppLogManager.getInstance().getDid(), backend.requests(CONSUME).get(0).form.get("device_id"));

        // new ids later (the analytics SDK hands them out again): the tap is not sent a second time
        RuntimeEnvironment.getApplication().getSharedPreferences("applog_stand_in", 0).edit().clear().commit();
        // Clearing the preferences file named applog_stand_in and re-initializing gives
        // AppLogManager new ids. After settling there is still one consume request and one voucher
        // left.
        AppLogManager.getInstance().init(RuntimeEnvironment.getApplication());
        settle();
        assertEquals(1, backend.requests(CONSUME).size());
        assertEquals(1, VAppUtils.getAdVolumeCount());
    }
}
