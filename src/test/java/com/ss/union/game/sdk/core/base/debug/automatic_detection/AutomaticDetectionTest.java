/*
 * Exercises the detection records kept by LGDetectionManager: outcomes recorded per check type,
 * the DetectionReport built from them, the stored SDK params, and the report screen's states. The
 * records sit in one map shared by the whole process, so setUp clears it by reflection before each
 * test. The screen test sets the network state through Robolectric's ConnectivityManager shadow
 * and runs the main looper after each action, because showing and clicking only take effect once
 * queued main-thread work has run.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.callback.DetectionCallback;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant.DetectionState;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant.DetectionType;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.model.DetectionParam;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.report.DetectionReport;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.ui.LGAutomaticDetectionDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AutomaticDetectionTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        // The screen test finds its dialog in this started activity's fragment manager.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the records are process-wide: start each test without any
        Field records = LGDetectionManager.DetectionApi.class.getDeclaredField("records");
        records.setAccessible(true);
        ((Map<?, ?>) records.get(LGDetectionManager.getDetectionApi())).clear();
    }

    @Test
    public void reportKeepsLatestOutcomePerCheckAndListsFailures() {
        LGDetectionManager.DetectionApi api = LGDetectionManager.getDetectionApi();
        // The same AD message recorded FAIL and then PASS keeps only the later outcome. So AD ends
        // PASS with no messages, while ACCOUNT has one failed and one passed message and stays
        // FAIL, listing only the failed one.
        api.detection(DetectionType.AD, "全屏视频广告加载，检测未通过", DetectionState.FAIL);
        api.detection(DetectionType.AD, "全屏视频广告加载，检测未通过", DetectionState.PASS);
        api.detection(DetectionType.ACCOUNT, "登录接口调用，检测未通过", DetectionState.FAIL);
        api.detection(DetectionType.ACCOUNT, "切换账号接口调用，检测未通过", DetectionState.PASS);
        DetectionReport report = generate();
        // One item per check type used, not one per call: four calls give two items.
        assertEquals(2, report.items.size());
        assertEquals("ad", report.items.get(0).name);
        assertEquals(DetectionState.PASS, report.items.get(0).getState());
        assertEquals(Collections.emptyList(), report.items.get(0).getMessages());
        assertEquals("account", report.items.get(1).name);
        assertEquals(DetectionState.FAIL, report.items.get(1).getState());
        assertEquals(Arrays.asList("登录接口调用，检测未通过"), report.items.get(1).getMessages());

        // Inserting the same key twice leaves one entry holding the later value, which the loop
        // below confirms by counting exactly one match with 902.
        LGDetectionManager.getDetectionParamsApi().insertParams("聚合激励视频广告位id", "901");
        LGDetectionManager.getDetectionParamsApi().insertParams("聚合激励视频广告位id", "902");
        int found = 0;
        for (DetectionParam p : LGDetectionManager.getDetectionParamsApi().getAllParams()) {
            if (p.key.equals("聚合激励视频广告位id")) {
                found++;
                assertEquals("902", p.getValue());
            }
        }
        assertEquals(1, found);
    }

    @Test
    public void reportScreenShowsNoNetworkThenRetryThenTheReport() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original active network is kept so it can be restored later in the test.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // A disconnected Wi-Fi info as the active network makes the screen open in its no-network
        // state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        LGAutomaticDetectionDetailFragment.showFragment();
        idle();
        View page = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("OperationBuilder")).getView();
        assertShown(page, "lg_automatic_detection_detail_list_no_network");

        // network back but nothing recorded yet: the retry state
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Refresh checks the network again; it is back, but nothing has been recorded yet, so the
        // retry view shows.
        page.findViewById(id("lg_dark_common_network_refresh")).performClick();
        idle();
        assertShown(page, "lg_automatic_detection_detail_list_retry");

        // Once one record exists, the retry button builds the report and the list appears with one
        // row for the single INIT item.
        LGDetectionManager.getDetectionApi().detection(DetectionType.INIT, "初始化抖音SDK", DetectionState.FAIL);
        page.findViewById(id("lg_dark_common_retry_btn")).performClick();
        idle();
        assertShown(page, "lg_automatic_detection_detail_list_view");
        assertEquals(1, ((ListView) page.findViewById(id("lg_automatic_detection_detail_list_view"))).getAdapter().getCount());
        String title = ((TextView) page.findViewById(id("lg_common_header_title"))).getText().toString();
        // The title is the report header followed by the report's id, which changes per run, so
        // only the prefix is compared.
        assertTrue(title, title.startsWith("检测报告 ID："));
    }

    /**
     * Returns the report only if onSuccess runs before generateDetectionReport returns; an error,
     * or a callback that comes later, leaves null.
     */
    private DetectionReport generate() {
        final AtomicReference<DetectionReport> ref = new AtomicReference<>();
        LGDetectionManager.getDetectionApi().generateDetectionReport(new DetectionCallback<DetectionReport>() {
            @Override
            public void onSuccess(DetectionReport result) {
                ref.set(result);
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        return ref.get();
    }

    /**
     * Requires exactly the named view of the four state views to be VISIBLE and the other three
     * GONE, so a screen showing two states at once fails.
     */
    private static void assertShown(View page, String name) {
        for (String other : new String[]{"lg_automatic_detection_detail_list_no_network", "lg_automatic_detection_detail_list_retry",
                "lg_automatic_detection_detail_list_loading", "lg_automatic_detection_detail_list_view"}) {
            assertEquals(other, other.equals(name) ? View.VISIBLE : View.GONE, page.findViewById(id(other)).getVisibility());
        }
    }

    /**
     * Resolves view ids by resource name through ResourceUtils.
     */
    private static int id(String name) {
        return ResourceUtils.getIdByName(name);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
