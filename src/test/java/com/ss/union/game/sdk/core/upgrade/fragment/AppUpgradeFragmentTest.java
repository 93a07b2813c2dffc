/*
 * Calls AppUpgradeFragment.show directly, without init, and checks the dialog it opens under the
 * tag OperationBuilder. One test covers the optional dialog for a browser URL, the other the
 * forced dialog that downloads an APK from the local backend. The UpgradeCallback appends "cancel"
 * or "update" to answers, so the tests can check which action closed a dialog and that the forced
 * flow reports neither. setUp initializes the download manager and grants the write-storage
 * permission. It also registers a backend route that serves a short text body for the APK path; no
 * other path is registered.
 */
package com.ss.union.game.sdk.core.upgrade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.ss.union.game.sdk.common.dialog.BaseDialogFragment;
import com.ss.union.game.sdk.common.download.GameDownloadManager;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.upgrade.callback.UpgradeCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeFragmentTest {

    private Activity activity;
    private StandInBackend backend;
    /**
     * Callback events in order, across every show call in one test.
     */
    private final List<String> answers = new ArrayList<>();
    private final UpgradeCallback callback = new UpgradeCallback() {
        @Override
        public void onCancel() {
            answers.add("cancel");
        }

        @Override
        public void onUpdate() {
            answers.add("update");
        }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(app);
        GameDownloadManager.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        backend = StandInBackend.start();
        backend.on("/upgrade/game.apk", new StandInBackend.Handler() {
            @Override
            public StandInBackend.Reply handle(StandInBackend.Request request) {
                return StandInBackend.Reply.raw(200, "new game apk");
            }
        });
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Fragment page() {
        shadowOf(Looper.getMainLooper()).idle();
        // Looks the dialog up by tag after idling. It is null once the dialog is dismissed, so
        // assertNull(page()) checks that a dialog closed.
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("OperationBuilder");
        return dialog == null ? null : ((BaseDialogFragment) dialog).getChildFragmentManager().getFragments().get(0);
    }

    private static View view(Fragment page, String id) {
        return page.getView().findViewById(ResourceUtils.getIdByName(id));
    }

    private void click(Fragment page, String id) {
        view(page, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void normalDialogCancelOrUpdateInBrowser() {
        AppUpgradeFragment.show("Url", "v2 is out", "https://game.test/download", "2.0", false, callback);
        Fragment page = page();
        assertEquals(View.VISIBLE, view(page, "id_lg_app_upgrade_cancel").getVisibility());
        assertEquals(View.GONE, view(page, "id_lg_app_upgrade_update_force").getVisibility());
        // Cancel closes the dialog and adds "cancel".
        click(page, "id_lg_app_upgrade_cancel");
        assertNull(page());

        // no browser on this device: a toast, then the dialog closes and the game hears "update"
        AppUpgradeFragment.show("Url", "v2 is out", "https://game.test/download", "2.0", false, callback);
        click(page(), "id_lg_app_upgrade_update");
        // The toast text is compared as it stands; the dialog then closes anyway and adds
        // "update".
        assertEquals("启动浏览器失败", ShadowToast.getTextOfLatestToast());
        assertNull(page());
        // Two answers in order: cancel from the first dialog, update from the second.
        assertEquals("[cancel, update]", answers.toString());

        // without a URL the dialog does not stay
        AppUpgradeFragment.show("Url", "v2 is out", "", "2.0", false, callback);
        // The first page() idles so that the show runs; the second confirms that the dialog is
        // already gone.
        page();
        assertNull(page());
    }

    @Test
    public void forcedApkDownloadShowsProgressOrFailureAndRetries() throws Exception {
        // The base URL of the running backend plus the path registered in setUp.
        String url = backend.url() + "/upgrade/game.apk";
        AppUpgradeFragment.show("ApkUrl", "must update", url, "2.0", true, callback);
        Fragment page = page();
        assertEquals(View.GONE, view(page, "id_lg_app_upgrade_cancel").getVisibility());
        click(page, "id_lg_app_upgrade_update_force");
        // The file is read from files/lg_download/, named with the absolute value of the URL's
        // hashCode plus .apk. The download must write to this same path for the read below to
        // succeed.
        File apk = new File(activity.getFilesDir(), "lg_download/" + Math.abs(url.hashCode()) + ".apk");
        ProgressBar progressBar = (ProgressBar) view(page, "id_lg_app_upgrade_progress_bar");
        // Polls up to 100 times every 50 ms, about 5 s, idling the main looper so progress updates
        // reach the bar.
        for (int i = 0; i < 100 && progressBar.getProgress() < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(100, progressBar.getProgress());
        assertEquals(View.VISIBLE, view(page, "id_lg_app_upgrade_progress_container").getVisibility());
        assertEquals("new game apk", new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));
        // the forced dialog stays
        assertTrue(page() == page);

        // a download the server refuses shows the failure view; retry starts it again
        String missing = backend.url() + "/upgrade/missing.apk";
        AppUpgradeFragment.show("ApkUrl", "must update", missing, "2.0", true, callback);
        // A second forced dialog opens on top of the first, so its page is taken from the last
        // fragment in the manager instead of by tag.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> dialogs = activity.getFragmentManager().getFragments();
        Fragment second = ((BaseDialogFragment) dialogs.get(dialogs.size() - 1)).getChildFragmentManager().getFragments().get(0);
        click(second, "id_lg_app_upgrade_update_force");
        View failure = view(second, "id_lg_app_upgrade_failure_container");
        // The refused request should switch the page to its failure view; this polls for about 5
        // s.
        for (int i = 0; i < 100 && failure.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, failure.getVisibility());
        // Request count before the retry. The loop below waits on the backend's count alone, up to
        // 100 rounds of 50 ms.
        int before = backend.requests("/upgrade/missing.apk").size();
        click(second, "id_lg_app_upgrade_retry");
        for (int i = 0; i < 100 && backend.requests("/upgrade/missing.apk").size() == before; i++) {
            Thread.sleep(50);
        }
        assertEquals(before + 1, backend.requests("/upgrade/missing.apk").size());
        // The forced flow called neither onCancel nor onUpdate, so answers is still empty.
        assertTrue(answers.isEmpty());
    }
}
