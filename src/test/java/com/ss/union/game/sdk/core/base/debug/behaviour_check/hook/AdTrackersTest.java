/*
 * Checks two reward video ad rules from LGBDError.json: a second load request for the same ad type
 * within 500 ms, and one ad object shown twice. The rules are cached in preferences, then init and
 * the init success notice run. CheckManager is reset afterwards, so only events from the ad calls
 * below are counted.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.hook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.BehaviourCheck;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckEvent;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckSource;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The ad rules beneath the hooks (the hooks themselves reach the ad module by name).
 */
@RunWith(RobolectricTestRunner.class)
public class AdTrackersTest {

    @Test
    public void aLoadAgainWithin500msAndAnAdShownTwiceAreReported() throws Exception {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        SPUtils.getInstance("SP_NAME_BEHAVIOUR_CHECK").put("SP_KEY_BEHAVIOUR_CHECK_REGULAR",
                new String(Files.readAllBytes(new File("src/main/assets/LGBDError.json").toPath()), "UTF-8"));
        BehaviourCheck.init();
        SdkInitManager.notifyInitSuccess("did", "iid", "ssid", "uid");
        shadowOf(Looper.getMainLooper()).idle();
        // Drops any events raised during init, so the counts below come from the ad calls alone.
        CheckManager.getInstance().reset();

        // The first holder is kept so that the same object can be shown twice below.
        AdTrackers.CodeIdHolder ad = AdTrackers.CodeIdHolder.create("901");
        AdTrackers.RewardVideoAdTracker.trackLoadRequest(ad);
        // 600 ms exceeds the 500 ms window, so the second request raises nothing, as asserted just
        // after.
        Thread.sleep(600);
        AdTrackers.RewardVideoAdTracker.trackLoadRequest(AdTrackers.CodeIdHolder.create("901"));
        assertEquals(0, CheckManager.getInstance().getVisibleEvents().size());
        // Issued right after the previous one, this third request falls inside 500 ms and raises
        // rule 1.
        AdTrackers.RewardVideoAdTracker.trackLoadRequest(AdTrackers.CodeIdHolder.create("901"));
        AdTrackers.RewardVideoAdTracker.trackShow(ad);
        // The second show of the same holder raises rule 2.
        AdTrackers.RewardVideoAdTracker.trackShow(ad);

        List<CheckEvent> events = CheckManager.getInstance().getVisibleEvents();
        // One event per rule: the duplicate load first, then the duplicate show.
        assertEquals(2, events.size());
        assertEquals(CheckSource.REWARD_VIDEO_AD, events.get(0).source);
        assertEquals("1", events.get(0).error.code);
        assertEquals("同一类型广告在500毫秒内重复请求加载", events.get(0).error.detail);
        assertEquals("2", events.get(1).error.code);
        assertEquals("同一个广告对象被重复展示", events.get(1).error.detail);
    }
}
