/*
 * Checks that CrashRouter.addApmTags forwards tags to ApmTagReporter and that a second value under
 * the same key replaces the first, so "b" is read back.
 */
package com.ss.union.game.sdk.core.router.crash;

import static org.junit.Assert.assertEquals;

import com.ss.union.game.sdk.core.apm.ApmTagReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashRouterTest {

    @Test
    public void apmTagsReachTheApmReporter() {
        CrashRouter router = new CrashRouter();
        router.addApmTags("lg_channel", "a");
        router.addApmTags("lg_channel", "b");
        assertEquals("b", ApmTagReporter.getTags().get("lg_channel"));
    }
}
