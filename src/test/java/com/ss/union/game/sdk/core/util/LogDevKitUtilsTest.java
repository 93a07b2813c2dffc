/*
 * Checks that logRealName and logSplash each write to their own log tag, by reading the first
 * message ShadowLog captured under each tag.
 */
package com.ss.union.game.sdk.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogDevKitUtilsTest {

    @Test
    public void eachFeatureLogsUnderItsOwnTag() {
        LogDevKitUtils.logRealName("verify ok");
        LogDevKitUtils.logSplash("shown");
        assertEquals("verify ok", ShadowLog.getLogsForTag("Devkit_real_name 实名认证").get(0).msg);
        assertEquals("shown", ShadowLog.getLogsForTag("Devkit_splash 开屏特效").get(0).msg);
    }
}
