/*
 * Checks how the privacy manager and the browser fragments open pages in an Activity built fresh
 * for each test. Each protocol open either shows a dialog holding a browser page or shows a toast.
 * takeTopPage reads the result by running the main looper and taking the last child page of the
 * last dialog. pause sleeps real time between protocol opens, so the ignore window that the first
 * test exercises does not swallow the later opens.
 */
package com.ss.union.game.sdk.core.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseDialogFragment;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.browser.BrowserFragment;
import com.ss.union.game.sdk.core.browser.BrowserNoJsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LGPrivacyPolicyManagerTest {

    private Activity activity;

    @Before
    public void setUp() {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The page on top of the newest dialog, after closing it leaves the activity without dialogs.
     */
    private Fragment takeTopPage() {
        // Pending fragment transactions only commit when the looper runs; until then getFragments
        // does not list the new dialog.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> dialogs = activity.getFragmentManager().getFragments();
        if (dialogs.isEmpty()) {
            return null;
        }
        // The last fragment added is taken as the newest dialog; a dialog without child pages
        // would make get(-1) throw IndexOutOfBoundsException.
        BaseDialogFragment dialog = (BaseDialogFragment) dialogs.get(dialogs.size() - 1);
        List<Fragment> pages = dialog.getChildFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    private static WebView webView(Fragment page) {
        // The id is resolved by name at run time, the same way for both browser fragment types.
        return (WebView) page.getView().findViewById(ResourceUtils.getIdByName("lg_browser_web_view"));
    }

    private static void pause() throws InterruptedException {
        // Sleeps just over one second of real time.
        Thread.sleep(1100);
    }

    @Test
    public void protocolPagesOpenAloneOrToast() throws Exception {
        // Saving the URLs directly gives the pages known addresses without any config request.
        LGPrivacyPolicyManager.saveServerUserProtocolUrl("https://protocol.test/user");
        LGPrivacyPolicyManager.saveServerPrivacyProtocolUrl("https://protocol.test/privacy");

        LGPrivacyPolicyManager.openUserProtocol(null);
        // a second click within a second is ignored
        LGPrivacyPolicyManager.openPrivacyProtocol(null);
        Fragment page = takeTopPage();
        // A single dialog whose page shows the user URL proves the privacy open was dropped.
        assertEquals(1, activity.getFragmentManager().getFragments().size());
        assertTrue(page instanceof BrowserNoJsFragment);
        assertEquals("https://protocol.test/user", shadowOf(webView(page)).getLastLoadedUrl());
        ((BaseDialogFragment) page.getParentFragment()).close();
        assertNull(takeTopPage());

        pause();
        LGPrivacyPolicyManager.openPrivacyProtocol(null);
        page = takeTopPage();
        assertEquals("https://protocol.test/privacy", shadowOf(webView(page)).getLastLoadedUrl());
        // Protocol pages are BrowserNoJsFragment, whose web view has JavaScript off.
        assertFalse(webView(page).getSettings().getJavaScriptEnabled());
        // its close button closes the page and so the dialog
        page.getView().findViewById(ResourceUtils.getIdByName("lg_browser_close")).performClick();
        assertNull(takeTopPage());

        // no identity protocol URL was given by the server: a toast instead of a page
        pause();
        LGPrivacyPolicyManager.openIdentifyProtocol(null);
        // No identity URL was saved, so nothing opens and the no-network tips text is toasted; the
        // second check makes sure the matched text is not empty.
        assertNull(takeTopPage());
        assertEquals(ResourceUtils.getString("lg_no_net_work_tips"), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }

    @Test
    public void browserPageWithJavaScript() {
        // Passing true opens the JavaScript-enabled BrowserFragment with the given title.
        BrowserFragment.show("https://page.test/ball", "Ball", true);
        Fragment page = takeTopPage();
        assertEquals("https://page.test/ball", shadowOf(webView(page)).getLastLoadedUrl());
        assertTrue(webView(page).getSettings().getJavaScriptEnabled());
        assertEquals("Ball", ((TextView) page.getView().findViewById(ResourceUtils.getIdByName("lg_browser_title"))).getText().toString());
        // the back key with no page history leaves the page
        BaseDialogFragment dialog = (BaseDialogFragment) page.getParentFragment();
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(takeTopPage());
    }
}
