/*
 * Robolectric tests that drive the mediation ad service end to end against a StandInBackend that
 * is started for each test and stopped after it. setUp starts the SDK only when it has not yet
 * succeeded, because that state is static. It then pumps the main looper until the init callback
 * arrives. Every listener and interaction callback is a proxy from recorder: each call is appended
 * to calls as text, and each non-scalar argument, such as a loaded ad, goes to ads. The tests then
 * compare callback order, pull ad objects out of ads, and count AppLog lines with events.
 */
package com.ss.union.game.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.cgs.out.CGManager;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.config.MediationConfig;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdFullScreenVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class LGAdManagerTest {
    /**
     * Started in every setUp and stopped in tearDown, so no backend state carries over between
     * tests.
     */
    private StandInBackend backend;
    private Activity activity;
    /**
     * Shared by every recorder proxy of one test; entries look like "name:arg,arg" in the order
     * the callbacks fired.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Non-scalar callback arguments in arrival order, for example the ad passed to both
     * onFullVideoAdLoad and onFullVideoCached lands at index 0 and again at index 1.
     */
    private final List<Object> ads = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the SDK's init state is static and outlives one test
        if (!LGSDKCore.isSdkInitSuccess()) {
            LGSDKCore.init(app, recorder(LGSdkInitCallback.class));
            // Init may finish on the main looper, so the loop idles it and sleeps 10 ms per round;
            // the 10 second deadline stops a hung init from blocking the test forever.
            long deadline = System.currentTimeMillis() + 10000;
            while (calls.isEmpty() && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            // Exactly one recorded call is required, and it must be onInitSuccess; any error
            // callback or a second call fails setUp with the recorded list as message.
            assertTrue(calls.toString(), calls.size() == 1 && calls.get(0).startsWith("onInitSuccess"));
            // Cleared so the init callback never shows up in a test's expected call list.
            calls.clear();
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void initStartsAdSdkAndHandsItTheDid() {
        assertTrue(LGAdInit.isAdSDkInitFinish());
        assertTrue(MediationConfig.getData().contains(AppLogManager.getInstance().getDid()));
    }

    @Test
    public void fullScreenVideoLoadAndShow() {
        LGMediationAdFullScreenVideoAdDTO dto = new LGMediationAdFullScreenVideoAdDTO();
        dto.codeID = "9001";
        service().loadFullScreenVideoAd(activity, dto, recorder(LGMediationAdService.MediationFullScreenVideoAdListener.class));
        // Both callbacks are recorded before loadFullScreenVideoAd returns, so the load reports
        // synchronously without idling the looper.
        assertEquals(Arrays.asList("onFullVideoAdLoad", "onFullVideoCached"), calls);
        assertSame(ads.get(0), ads.get(1));
        // Exactly one AppLog event ties the load callback to code id 9001.
        assertEquals(1, events("\"sub_category\":\"ad_load_callback\"", "\"code_id\":\"9001\""));

        LGMediationAdFullScreenVideoAd ad = (LGMediationAdFullScreenVideoAd) ads.get(0);
        // Only calls is cleared; ads keeps the loaded ad at index 0 for later use.
        calls.clear();
        ad.setInteractionCallback(recorder(LGMediationAdFullScreenVideoAd.InteractionCallback.class));
        assertTrue(ad.isReady());
        ad.showFullScreenVideoAd(activity);
        // Show and close are delivered through the main looper, so idling it is needed before
        // checking.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onFullVideoAdShow", "onFullVideoAdClosed"), calls);
        // A shown and closed ad is no longer ready, so each loaded full-screen ad serves one
        // showing.
        assertFalse(ad.isReady());
    }

    @Test
    public void rewardVideoShowVerifiesTheReward() {
        LGMediationAdRewardVideoAdDTO dto = new LGMediationAdRewardVideoAdDTO();
        dto.codeID = "9002";
        dto.rewardName = "gold";
        dto.rewardAmount = 10;
        service().loadRewardVideoAd(activity, dto, recorder(LGMediationAdService.MediationRewardVideoAdListener.class));
        assertEquals(Arrays.asList("onRewardVideoAdLoad", "onRewardVideoCached"), calls);

        LGMediationAdRewardVideoAd ad = (LGMediationAdRewardVideoAd) ads.get(0);
        calls.clear();
        ad.setInteractionCallback(recorder(LGMediationAdRewardVideoAd.InteractionCallback.class));
        ad.showRewardVideoAd(activity);
        // the ad answers after show returns, and the cloud-game log opens the ad before it closes it
        assertTrue(calls.isEmpty());
        ShadowLooper.idleMainLooper();
        // The reward amount set as 10 arrives as a floating-point number (appended as "10.0"),
        // together with the verify flag and the reward name, between show and close.
        assertEquals(Arrays.asList("onRewardedAdShow", "onRewardVerify:true,10.0,gold", "onRewardedAdClosed"), calls);
        List<String> records = CGManager.getInstance().records;
        // Only the last two records are compared, so records left in the CGManager singleton by
        // earlier tests don't matter.
        assertEquals(Arrays.asList("adStart 9002 0", "adClose 9002"), records.subList(records.size() - 2, records.size()));
    }

    @Test
    public void bannerShowsInActivityAndContainerAndIsRemoved() {
        LGMediationAdNativeBannerAdDTO dto = new LGMediationAdNativeBannerAdDTO();
        dto.codeID = "9003";
        dto.height = 100;
        service().loadBannerAd(activity, dto, recorder(LGMediationAdService.MediationBannerAdListener.class));
        assertEquals(Arrays.asList("onBannerAdLoad"), calls);

        LGMediationAdBannerAd ad = (LGMediationAdBannerAd) ads.get(0);
        calls.clear();
        ad.setInteractionCallback(recorder(LGMediationAdBannerAd.InteractionCallback.class));
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The child count is taken first so the check doesn't depend on what the content view
        // already holds.
        int before = content.getChildCount();
        ad.show(activity, Gravity.BOTTOM, 30);
        assertEquals(before + 1, content.getChildCount());
        // The banner view is appended, so it is the child at the old count.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getChildAt(before).getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        // The layout height comes from dto.height.
        assertEquals(100, params.height);
        ad.remove();
        assertEquals(before, content.getChildCount());

        FrameLayout container = new FrameLayout(activity);
        ad.show(container);
        assertEquals(1, container.getChildCount());
        // One onAdShow per show call: one into the activity's content and one into the container.
        assertEquals(Arrays.asList("onAdShow", "onAdShow"), calls);
    }

    @Test
    public void splashLoadShowDestroy() {
        LGMediationAdSplashAdDTO dto = new LGMediationAdSplashAdDTO();
        dto.codeID = "9004";
        service().loadSplashAd(activity, dto, recorder(LGMediationAdService.MediationSplashAdListener.class));
        assertEquals(Arrays.asList("onSplashAdLoad"), calls);

        LGMediationAdSplashAd ad = (LGMediationAdSplashAd) ads.get(0);
        calls.clear();
        ad.setInteractionCallback(recorder(LGMediationAdSplashAd.InteractionCallback.class));
        ad.showAd(activity);
        // The looper is idled before destroy so the show and dismiss callbacks are delivered.
        ShadowLooper.idleMainLooper();
        ad.destroy();
        assertEquals(Arrays.asList("onAdShow", "onAdDismiss"), calls);
    }

    @Test
    public void loadErrors() throws Exception {
        // A null DTO is refused with -203.
        service().loadRewardVideoAd(activity, null, recorder(LGMediationAdService.MediationRewardVideoAdListener.class));
        LGMediationAdSplashAdDTO noCode = new LGMediationAdSplashAdDTO();
        // An empty codeID is refused with 40001.
        noCode.codeID = "";
        service().loadSplashAd(activity, noCode, recorder(LGMediationAdService.MediationSplashAdListener.class));
        // The static init flag is set to false so this load sees an SDK that is not initialized;
        // the finally block restores it because later tests share that static state.
        setInitSucceeded(false);
        try {
            service().loadFullScreenVideoAd(activity, new LGMediationAdFullScreenVideoAdDTO(),
                    recorder(LGMediationAdService.MediationFullScreenVideoAdListener.class));
        } finally {
            setInitSucceeded(true);
        }
        // One error per load, in call order, and each is reported before its load call returns.
        assertEquals(Arrays.asList("onError:-203,参数错误", "onError:40001,code id is empty", "onError:-204,SDK还未初始化完成"), calls);
    }

    @Test
    public void loadWaitsForMediationConfig() throws Exception {
        // GMMediationAdSdk's static config is read and then set to null, which makes the service
        // treat mediation config as not yet available.
        Field config = GMMediationAdSdk.class.getDeclaredField("config");
        config.setAccessible(true);
        GMAdConfig loaded = (GMAdConfig) config.get(null);
        config.set(null, null);
        LGMediationAdRewardVideoAdDTO dto = new LGMediationAdRewardVideoAdDTO();
        dto.codeID = "9005";
        try {
            service().loadRewardVideoAd(activity, dto, recorder(LGMediationAdService.MediationRewardVideoAdListener.class));
            // Without config the load neither fails nor succeeds; it waits.
            assertTrue(calls.isEmpty());
        } finally {
            // Passing the saved config back through initialize releases the waiting load, even if
            // an assertion above failed.
            GMMediationAdSdk.initialize(activity, loaded);
        }
        assertEquals(Arrays.asList("onRewardVideoAdLoad", "onRewardVideoCached"), calls);
        // the waiting load unregistered itself
        GMMediationAdSdk.initialize(activity, loaded);
        // Still two calls: a second initialize triggers no repeat load.
        assertEquals(2, calls.size());
    }

    @Test
    public void personalAdsSwitch() {
        // The switch maps to status "0" when off and "1" when on.
        service().configPersonalAdsSwitchIsOn(false);
        assertEquals("0", service().personalizedAdsStatus());
        service().configPersonalAdsSwitchIsOn(true);
        assertEquals("1", service().personalizedAdsStatus());
        // Blocking personalized ads turns the status off even though the switch was just set on.
        service().blockPersonalizedAds(true);
        assertEquals("0", service().personalizedAdsStatus());
        // Two "off" events, one from the switch and one from the block, and one "on" event from
        // the switch.
        assertEquals(2, events("ohayoo_sdk_personal", "\"personal_ads_status\":\"off\""));
        assertEquals(1, events("ohayoo_sdk_personal", "\"personal_ads_status\":\"on\""));
    }

    @Test
    public void adNetworkScanReportsEachUnitOnce() {
        // the scan's record of reported units outlives one test: take fresh ids
        String first = "scan" + System.nanoTime();
        // A second distinct id, derived from the first so both stay unique.
        String second = first + "b";
        LGMediationAdRewardVideoAdDTO dto = new LGMediationAdRewardVideoAdDTO();
        // The first id is loaded twice to show that a repeat load of the same unit is not reported
        // again.
        for (String codeId : new String[]{first, first, second}) {
            dto.codeID = codeId;
            service().loadRewardVideoAd(activity, dto, recorder(LGMediationAdService.MediationRewardVideoAdListener.class));
        }
        // A RewardVideoAD is built directly with its own id and loaded twice; the scan reports it
        // once, under a different network label than the service's loads.
        new RewardVideoAD(activity, first + "g").loadAD();
        new RewardVideoAD(activity, first + "g").loadAD();
        assertEquals(1, events("ohayoo_sdk_adn_scan", "\"Third_ADN_Ad_UnitID\":\"" + first + "\"", "Pangle", "RewardVideo"));
        assertEquals(1, events("ohayoo_sdk_adn_scan", "\"Third_ADN_Ad_UnitID\":\"" + second + "\""));
        assertEquals(1, events("ohayoo_sdk_adn_scan", "\"Third_ADN_Ad_UnitID\":\"" + first + "g\"", "GDT"));
    }

    /**
     * Looked up on each use through LGAdManager.getMediationAdService.
     */
    private static LGMediationAdService service() {
        return LGAdManager.getMediationAdService();
    }

    /**
     * Writes SdkInitManager's private static initSucceeded by reflection; the null target works
     * because the field is static.
     */
    private static void setInitSucceeded(boolean value) throws Exception {
        Field f = SdkInitManager.class.getDeclaredField("initSucceeded");
        f.setAccessible(true);
        f.setBoolean(null, value);
    }

    /**
     * Events that AppLog logged and whose line holds all the given parts.
     */
    private static int events(String... parts) {
        // Only lines that start with "onEventV3 " and contain every given part are counted; for
        // example events("a", "b") counts a line only if it holds both.
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            boolean all = item.msg.startsWith("onEventV3 ");
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            count += all ? 1 : 0;
        }
        return count;
    }

    /**
     * A callback that records each call (name and plain arguments); ad objects go to ads.
     */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // One proxy per call, implementing just the given interface; all of them write into this
        // test's calls and ads.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Object methods such as equals, hashCode and toString run on the handler itself,
                // so they are not recorded as callbacks.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                StringBuilder call = new StringBuilder(method.getName());
                String sep = ":";
                // Proxy passes null args for methods without parameters; that case is treated as
                // no arguments.
                for (Object arg : args == null ? new Object[0] : args) {
                    // Strings, numbers and booleans go into the text, the first after ":" and the
                    // rest after ","; for example onError(-203, msg) becomes "onError:-203,msg".
                    // Any other argument, including null, goes to ads instead.
                    if (arg instanceof String || arg instanceof Number || arg instanceof Boolean) {
                        call.append(sep).append(arg);
                        sep = ",";
                    } else {
                        ads.add(arg);
                    }
                }
                // onInitSuccess is recorded by its bare name, without its arguments, so setUp's
                // check doesn't depend on them.
                calls.add(method.getName().equals("onInitSuccess") ? "onInitSuccess" : call.toString());
                return null;
            }
        });
    }
}
