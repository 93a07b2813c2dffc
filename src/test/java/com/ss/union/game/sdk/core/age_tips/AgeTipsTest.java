/*
 * Tests the age tips badge and the age tips detail window against a StandInBackend, with a
 * Robolectric activity built for each test. The badge tests set AgeTipsHelper.ageTipsType directly
 * and check the badge's visibility, drawable and click handling. The detail tests open
 * LGAgeTipsDetailFragment, wait on the main looper for the page to settle, and check where its
 * text comes from: the option kept under lg_game_option, or a fetch from the config path when
 * nothing is kept. The view and text helpers find widgets by resource name through ResourceUtils.
 */
package com.ss.union.game.sdk.core.age_tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseDialogFragment;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class AgeTipsTest {
    private StandInBackend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start();
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void badgeFollowsTheConfiguredAge() {
        AgeTipsHelper helper = AgeTipsHelper.getInstance(activity);
        // the SDK's own config shows no age tips
        assertEquals(-1, helper.ageTipsType);
        AgeTipsImageView badge = new AgeTipsImageView(activity);
        badge.setVisibility(View.GONE);
        // With the type at -1, init leaves the badge GONE even for the splash page.
        badge.init(activity, AgeTipsImageView.PageFrom.SPLASH);
        assertEquals(View.GONE, badge.getVisibility());

        // The two arrays line up by index, so ages 8, 12 and 16 must each show the drawable at the
        // same position.
        int[] drawables = {R.drawable.lg_age_8_tips, R.drawable.lg_age_12_tips, R.drawable.lg_age_16_tips};
        int[] ages = {8, 12, 16};
        // helper comes from getInstance, so the finally resets ageTipsType to -1 for later users
        // even when an assertion fails.
        try {
            for (int i = 0; i < ages.length; i++) {
                helper.ageTipsType = ages[i];
                badge = new AgeTipsImageView(activity);
                // A one-element array lets the anonymous listener count clicks, and a count of 1
                // shows that init keeps a listener set before it.
                final int[] clicks = new int[1];
                badge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks[0]++;
                    }
                });
                badge.init(activity, AgeTipsImageView.PageFrom.LOGIN);
                assertEquals(View.VISIBLE, badge.getVisibility());
                // The Robolectric shadow reports the resource id the drawable was created from.
                assertEquals(drawables[i], shadowOf(badge.getDrawable()).getCreatedFromResId());
                badge.performClick();
                assertEquals(1, clicks[0]);
            }
        } finally {
            helper.ageTipsType = -1;
        }
    }

    /**
     * Opens the detail window with a null argument, then treats the newest fragment in the
     * activity as the dialog and the dialog's first child as the page.
     */
    private Fragment showDetail() throws InterruptedException {
        LGAgeTipsDetailFragment.show(null);
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> dialogs = activity.getFragmentManager().getFragments();
        BaseDialogFragment dialog = (BaseDialogFragment) dialogs.get(dialogs.size() - 1);
        Fragment page = dialog.getChildFragmentManager().getFragments().get(0);
        // until the server's answer is there
        long deadline = System.currentTimeMillis() + 10000;
        // Waits up to 10 s while the text view exists, its text is empty and the no-network card
        // is hidden, so it returns once text arrives, the error card shows, the view is gone or
        // the time runs out.
        while (System.currentTimeMillis() < deadline && view(page, "lg_age_tips_window_text_content") != null
                && text(page).isEmpty() && view(page, "lg_age_tips_window_no_net_card").getVisibility() != View.VISIBLE) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    private static View view(Fragment page, String id) {
        return page.getView().findViewById(ResourceUtils.getIdByName(id));
    }

    private static String text(Fragment page) {
        return ((TextView) view(page, "lg_age_tips_window_text_content")).getText().toString();
    }

    @Test
    public void detailWindowShowsTheConfigTextFetchedWhenAbsent() throws Exception {
        // Clearing the kept options forces the window to fetch, and the store entry is the text
        // the config reply will carry.
        SPUtils.getInstance("lg_game_option").clear();
        backend.store("game_option").put("age_tip_content", "Suitable for players aged 12 and over.");
        Fragment page = showDetail();
        assertEquals("Suitable for players aged 12 and over.", text(page));
        assertEquals(1, backend.requests("/game_sdk/light_game/config").size());
        // The fetch sends sup_record_screen with the value 1.
        assertEquals("1", backend.requests("/game_sdk/light_game/config").get(0).param("sup_record_screen"));
        // the close button closes the window
        view(page, "lg_btn_close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the close, the page either has no view or is no longer added.
        assertTrue(page.getView() == null || !page.isAdded());

        // now kept: shown without a request
        page = showDetail();
        assertEquals("Suitable for players aged 12 and over.", text(page));
        assertEquals(1, backend.requests("/game_sdk/light_game/config").size());
    }

    @Test
    public void replyWithoutAgeTipEndsInTheErrorCard() throws Exception {
        // With nothing kept and no age_tip_content in the store, the fetch brings no text, so the
        // page shows the error card in place of the scroll view.
        SPUtils.getInstance("lg_game_option").clear();
        Fragment page = showDetail();
        assertEquals(View.VISIBLE, view(page, "lg_age_tips_window_no_net_card").getVisibility());
        assertEquals(View.GONE, view(page, "lg_age_tips_window_scroll_view").getVisibility());

        // retry once the server has the text
        backend.store("game_option").put("age_tip_content", "Eight and over.");
        view(page, "lg_no_net_work_retry").performClick();
        long deadline = System.currentTimeMillis() + 10000;
        // This is the same 10 s poll as in showDetail but waits only on the text, because the page
        // is already open.
        while (System.currentTimeMillis() < deadline && text(page).isEmpty()) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Eight and over.", text(page));
        assertEquals(View.GONE, view(page, "lg_age_tips_window_no_net_card").getVisibility());
    }
}
