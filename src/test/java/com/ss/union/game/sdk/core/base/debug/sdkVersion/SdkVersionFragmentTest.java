/*
 * Opens the SDK version page on a started activity, checks its text, and closes it with its
 * button. The page lives in a dialog fragment tagged OperationBuilder, so the main looper runs
 * before the lookup and again after the close click.
 */
package com.ss.union.game.sdk.core.base.debug.sdkVersion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkVersionFragmentTest {

    @Test
    public void showsTheVersionLinesAndCloses() {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkVersionFragment.showVersionInfo();
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("OperationBuilder")).getView();
        String text = ((TextView) page.findViewById(ResourceUtils.getIdByName("id_lg_fragment_sdk_version_content"))).getText().toString();
        // The first line must be the SDK name and version ending in a newline, and the text must
        // split into 12 lines in all.
        assertTrue(text, text.startsWith("LightGameSDK：2.4.2.1\n"));
        assertEquals(12, text.split("\n").length);

        page.findViewById(ResourceUtils.getIdByName("id_lg_fragment_sdk_version_close")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The close button removes the dialog fragment, so the tag no longer resolves.
        assertNull(activity.getFragmentManager().findFragmentByTag("OperationBuilder"));
    }
}
