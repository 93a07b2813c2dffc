/*
 * Tests LGAnnouncementServiceImpl in two ways: counting the announcements served by
 * StandInBackend, and opening the announcement window once the game option carries its URL. setUp
 * initialises GlobalApplicationUtils and AppLogManager, whose device id marks an announcement as
 * read, and calls MailServiceTest.initSucceeded(true), which tearDown resets to false. Waiting for
 * results and requesting the game option reuse helpers from MailServiceTest and AppUpgradeTest.
 */
package com.ss.union.game.sdk.core.announcement.in;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.ss.union.game.sdk.common.dialog.BaseDialogFragment;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.announcement.callback.LGAnnouncementWindowCallback;
import com.ss.union.game.sdk.core.announcement.callback.LGQueryAnnouncementCountCallback;
import com.ss.union.game.sdk.core.announcement.model.LGAnnouncementCountModel;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.upgrade.AppUpgradeTest;
import com.ss.union.game.sdk.mail.MailServiceTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class LGAnnouncementServiceImplTest {
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(context);
        AppLogManager.getInstance().init(context);
        MailServiceTest.initSucceeded(true);
    }

    @After
    public void tearDown() throws Exception {
        MailServiceTest.initSucceeded(false);
        backend.stop();
    }

    @Test
    public void countComesFromTheServer() throws Exception {
        // Stores three announcements under the key 10000, and only the second is read by this
        // device's id, so the expected count is 2 unread out of 3.
        backend.store("announcements").put("10000", new JSONArray()
                .put(new JSONObject().put("id", 1))
                .put(new JSONObject().put("id", 2).put("read_by", new JSONArray().put(AppLogManager.getInstance().getDid())))
                .put(new JSONObject().put("id", 3)));
        final AtomicReference<Object> result = new AtomicReference<>();
        LGAnnouncementServiceImpl.getInstance().queryCount(new LGQueryAnnouncementCountCallback() {
            @Override
            public void onSuccess(LGAnnouncementCountModel model) {
                // Success and failure both write to one holder, so a failure shows its code in the
                // assertion message.
                result.set(model.unread_count + "/" + model.total);
            }

            @Override
            public void onFail(int code, String msg) {
                result.set("fail " + code);
            }
        });
        assertEquals("2/3", MailServiceTest.await(result));
    }

    @Test
    public void windowOpensTheAnnouncementUrlInTheBrowserPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder heard = new StringBuilder();
        LGAnnouncementWindowCallback callback = new LGAnnouncementWindowCallback() {
            @Override
            public void onShow() {
                heard.append("show ");
            }

            @Override
            public void onFail(int code, String msg) {
                heard.append("fail ").append(code).append(' ');
            }
        };
        // the publisher's announcement URL comes with the game option
        AppUpgradeTest.requestGameOption();
        // With no URL in the game option yet, this first open fails with code -1.
        LGAnnouncementServiceImpl.getInstance().openWindow(callback);
        backend.store("game_option").put("announcement", new JSONObject().put("url", "https://board.test/list"));
        AppUpgradeTest.requestGameOption();
        // After the option is fetched again with the URL, the second open succeeds and calls
        // onShow.
        LGAnnouncementServiceImpl.getInstance().openWindow(callback);
        // Idles the main looper so work posted by openWindow runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fail -1 show ", heard.toString());

        // The window is a dialog fragment added under the tag OperationBuilder, and its first
        // child page holds the WebView, found by resource name.
        BaseDialogFragment dialog = (BaseDialogFragment) activity.getFragmentManager().findFragmentByTag("OperationBuilder");
        Fragment page = dialog.getChildFragmentManager().getFragments().get(0);
        WebView webView = (WebView) page.getView().findViewById(ResourceUtils.getIdByName("lg_browser_web_view"));
        assertEquals("https://board.test/list", shadowOf(webView).getLastLoadedUrl());
    }
}
