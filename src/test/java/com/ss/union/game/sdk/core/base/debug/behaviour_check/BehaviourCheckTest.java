/*
 * Covers the behaviour check tool end to end. Rules come from LGBDError.json placed in
 * preferences, or from the backend when none are cached. Errors reported by SDK modules become
 * CheckEvents held by CheckManager, and a floating window on the game's activity lists them and
 * opens a detail page and an SDK parameter list. setUp clears stored user data, starts the backend
 * and resets CheckManager, and tearDown stops the backend, so each test starts with no events. The
 * rules must be in preferences before BehaviourCheck.init and the init success notice, and the
 * main looper must be run for queued work to land.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.ui.floatview.FloatRootView;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.BehaviourCheckReporter;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckError;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckEvent;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.CheckSource;
import com.ss.union.game.sdk.core.base.init.provider.SdkInitManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class BehaviourCheckTest {
    /**
     * Preference file and key that hold the cached rule JSON; the second test shows a fetch fills
     * them when they are empty.
     */
    private static final String RULES_SP = "SP_NAME_BEHAVIOUR_CHECK";
    private static final String RULES_KEY = "SP_KEY_BEHAVIOUR_CHECK_REGULAR";
    private StandInBackend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        // Drops stored user data left over from earlier tests.
        LGAccountDataUtil.clearLocalUserData();
        backend = StandInBackend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One CheckManager instance serves the whole process; reset empties its events so counts
        // start at zero.
        CheckManager.getInstance().reset();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void afterInitTheCheckWindowListsTheProblemsWithDetailAndParams() throws Exception {
        // The relative path is resolved against the working directory, so the test must run from
        // the module directory.
        SPUtils.getInstance(RULES_SP).put(RULES_KEY, new String(Files.readAllBytes(new File("src/main/assets/LGBDError.json").toPath()), "UTF-8"));
        // an init item of the detection report, as InitCheck reads it
        LGDetectionManager.getDetectionApi().detection(LGDetectionConstant.DetectionType.INIT,
                "{\"code\":3,\"error\":\"初始化参数缺失\",\"guide\":\"检查 lg_app_id\"}", LGDetectionConstant.DetectionState.FAIL);
        // Init and then the init success notice, in this order, before any error is reported; idle
        // then runs the work they queued.
        BehaviourCheck.init();
        SdkInitManager.notifyInitSuccess("did", "iid", "ssid", "uid");
        idle();

        BehaviourCheckReporter.handlePayApiError(-204, "SDK还未初始化完成");
        BehaviourCheckReporter.handleAccountApiError(-1004, "cancel"); // ignored for login
        BehaviourCheckReporter.handleAccountApiError(-9527, "no such code"); // not in the rules: default guide
        idle();
        List<CheckEvent> events = CheckManager.getInstance().getVisibleEvents();
        // Five events: two account events, the init failure, the pay error and the unknown account
        // code; the -1004 cancel adds none.
        assertEquals(5, events.size());
        // the account module is present and the game set neither login callback
        assertEquals(CheckSource.ACCOUNT, events.get(0).source);
        assertEquals(CheckSource.ACCOUNT, events.get(1).source);
        assertEquals(CheckSource.INIT, events.get(2).source);
        // The init event's detail and solution are taken from the error and guide fields of the
        // recorded JSON message.
        assertEquals("初始化参数缺失", events.get(2).error.detail);
        assertEquals("检查 lg_app_id", events.get(2).error.solution);
        assertEquals(CheckSource.PAY, events.get(3).source);
        // The detail comes from the rule file, not the reported message, which lacks the space,
        // and usingDefault stays false.
        assertEquals("SDK 还未初始化完成", events.get(3).error.detail);
        assertFalse(events.get(3).error.usingDefault);
        assertEquals(CheckSource.ACCOUNT, events.get(4).source);
        assertEquals("no such code", events.get(4).error.detail);
        // -9527 has no rule, so the reported message becomes the detail and usingDefault is set.
        assertTrue(events.get(4).error.usingDefault);

        // the window on the game's activity lists them
        View window = floatWindow();
        // The title counts the visible events, five here.
        assertEquals("检测工具：5 个问题", text(window, "lg_bc_float_title"));
        window.findViewById(id("lg_bc_float_toggle")).performClick();
        // Clicking the toggle opens the panel that holds the list.
        assertEquals(View.VISIBLE, window.findViewById(id("lg_bc_float_panel")).getVisibility());
        ExpandableListView list = (ExpandableListView) window.findViewById(id("lg_bc_float_list"));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(5, adapter.getGroupCount());
        // Group index 3 is the pay event, the same order as the events list.
        assertEquals("业务模块：支付", text(adapter.getGroupView(3, false, null, list), "lg_bg_log_item_module"));

        // a problem's detail page
        adapter.getChildView(3, 0, true, null, list).performClick();
        idle();
        View page = topPage();
        assertEquals("SDK 还未初始化完成", text(page, "lg_bc_detail_detail"));
        assertEquals("建议：请在 onInitSuccess 回调之后再调用该接口", text(page, "lg_bc_detail_solution"));

        // the SDK-param list copies a value
        LGDetectionManager.getDetectionParamsApi().insertParams("测试广告位id", " 901 ");
        window.findViewById(id("lg_bc_float_params")).performClick();
        idle();
        ExpandableListView params = (ExpandableListView) topPage().findViewById(id("lg_automatic_detection_sdk_params_list_view"));
        int last = params.getExpandableListAdapter().getGroupCount() - 1;
        params.getExpandableListAdapter().getChildView(last, 0, true, null, params).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("901", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void rulesAreFetchedFromTheServerAndCachedWhenNoneIsCached() throws Exception {
        CheckError.loadConfig();
        // The fetch runs in the background: this polls up to 500 times, 10 ms apart (about 5 s),
        // running the main looper each time, until the key holds text.
        for (int i = 0; i < 500 && SPUtils.getInstance(RULES_SP).getString(RULES_KEY, "").isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        JSONObject rules = new JSONObject(SPUtils.getInstance(RULES_SP).getString(RULES_KEY));
        assertTrue(rules.getJSONObject("behavior").has("广告"));
        // Exactly one request reached the rule endpoint, so the rules are fetched once, not once
        // per check.
        assertEquals(1, backend.requests("/client/tools/behavior/detectionRegular").size());
    }

    @SuppressWarnings("unchecked")
    private View floatWindow() throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        View found = null;
        for (View v : (List<View>) views.get(global)) {
            if (v instanceof FloatRootView && v.getContext() == activity) {
                found = v;
            }
        }
        return found;
    }

    private View topPage() {
        // The dialog tagged OperationBuilder shows whichever page was opened last.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("OperationBuilder")).getView();
    }

    private static String text(View root, String name) {
        return ((TextView) root.findViewById(id(name))).getText().toString();
    }

    private static int id(String name) {
        return ResourceUtils.getIdByName(name);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
