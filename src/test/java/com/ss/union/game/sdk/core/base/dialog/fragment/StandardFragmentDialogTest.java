/*
 * Checks StandardFragmentDialog, which shows its page inside a BaseDialogFragment tagged
 * OperationBuilder. Button visibility follows the params, and a listener returning true keeps the
 * dialog open, while false or no listener closes it. The back key pops a pushed child page, and
 * back leaves the dialog open when it has only its own page. The helpers run the main looper after
 * each show or click, because fragment transactions commit through queued work, and clicks logs
 * listener calls in order.
 */
package com.ss.union.game.sdk.core.base.dialog.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseDialogFragment;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.base.dialog.model.StandardDialogParams;
import com.ss.union.game.sdk.core.browser.BrowserNoJsFragment;
import com.ss.union.game.sdk.core.privacy.LGPrivacyPolicyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StandardFragmentDialogTest {

    private Activity activity;
    /**
     * JUnit builds a new test instance per test, so this log starts empty in each test.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs queued main-thread work so the show transaction commits, then returns the dialog found
     * by tag, or null.
     */
    private BaseDialogFragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return (BaseDialogFragment) activity.getFragmentManager().findFragmentByTag("OperationBuilder");
    }

    private static View view(Fragment page, String id) {
        return page.getView().findViewById(ResourceUtils.getIdByName(id));
    }

    private void click(Fragment page, String id) {
        view(page, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonsNavigateBackAndClose() {
        // The URL that openIdentifyProtocol loads, checked below on the web view.
        LGPrivacyPolicyManager.saveServerIdentifyProtocolUrl("https://protocol.test/identify");
        StandardFragmentDialog.show(new StandardDialogParams().setTitle("T").setDescription("D")
                .setEnhanceBtnText("E").setWeaknessBtnText("W").setWeaknessBtnEnable(true).setCloseBtnEnable(true),
                new StandardDialogListenerAdapter() {
                    @Override
                    public boolean onWeaknessBtnClick(BaseFragment fragment) {
                        clicks.add("weakness");
                        LGPrivacyPolicyManager.openIdentifyProtocol(fragment);
                        // True marks the click as handled, so the dialog stays open with the
                        // pushed page.
                        return true;
                    }

                    @Override
                    public boolean onEnhanceBtnClick(BaseFragment fragment) {
                        clicks.add("enhance");
                        // False leaves the default handling, which closes the dialog, as the end
                        // of the test asserts.
                        return false;
                    }
                });
        BaseDialogFragment dialog = shown();
        assertTrue(dialog.getDialog().isShowing());
        // The first child fragment is the dialog's own page.
        Fragment page = dialog.getChildFragmentManager().getFragments().get(0);
        assertEquals("T", ((TextView) view(page, "lg_standard_dialog_title")).getText().toString());
        assertEquals(View.VISIBLE, view(page, "lg_standard_dialog_weakness").getVisibility());
        // The back button stays hidden on the dialog's root page.
        assertEquals(View.GONE, view(page, "lg_standard_dialog_back").getVisibility());

        // the weak button pushes the identity protocol page on the same dialog
        click(page, "lg_standard_dialog_weakness");
        List<Fragment> pages = dialog.getChildFragmentManager().getFragments();
        assertEquals(2, pages.size());
        BrowserNoJsFragment browser = (BrowserNoJsFragment) pages.get(1);
        // The pushed page hides the dialog page rather than replacing it, and shows its own back
        // button.
        assertTrue(page.isHidden());
        assertTrue(browser.canShowBack());
        WebView webView = (WebView) view(browser, "lg_browser_web_view");
        assertEquals("https://protocol.test/identify", shadowOf(webView).getLastLoadedUrl());
        // The protocol page is loaded with JavaScript turned off.
        assertFalse(webView.getSettings().getJavaScriptEnabled());

        // back key leaves the browser page and shows the dialog page again
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dialog.getChildFragmentManager().getFragments().size());
        assertFalse(page.isHidden());
        assertTrue(dialog.getDialog().isShowing());

        // the enhance button is not taken care of by the listener: the dialog closes
        click(page, "lg_standard_dialog_enhance");
        assertEquals("[weakness, enhance]", clicks.toString());
        assertNull(activity.getFragmentManager().findFragmentByTag("OperationBuilder"));
    }

    @Test
    public void closeButtonAndNoListener() {
        StandardFragmentDialog.show(new StandardDialogParams().setCloseBtnEnable(true), new StandardDialogListenerAdapter() {
            @Override
            public boolean onCloseClick(BaseFragment fragment) {
                clicks.add("close");
                return super.onCloseClick(fragment);
            }
        });
        BaseDialogFragment dialog = shown();
        Fragment page = dialog.getChildFragmentManager().getFragments().get(0);
        // No weakness text was given, so the weak button is hidden.
        assertEquals(View.GONE, view(page, "lg_standard_dialog_weakness").getVisibility());
        click(page, "lg_standard_dialog_close");
        assertEquals("[close]", clicks.toString());
        assertNull(activity.getFragmentManager().findFragmentByTag("OperationBuilder"));

        // without a listener (the adult notice) the enhance button closes; the back key does not
        // cancel a dialog that is not cancelable
        StandardFragmentDialog.show(new StandardDialogParams().setEnhanceBtnText("OK"), null);
        dialog = shown();
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // Back did not close the dialog, so it is still showing.
        assertTrue(dialog.getDialog().isShowing());
        click(dialog.getChildFragmentManager().getFragments().get(0), "lg_standard_dialog_enhance");
        assertNull(activity.getFragmentManager().findFragmentByTag("OperationBuilder"));
    }
}
