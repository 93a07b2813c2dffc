/*
 * Checks verifySensitiveWords in three states. It returns -1 before GameProtectManager is
 * initialized, whether the mail service counts as initialized or not. After initSdk it returns 1
 * for a clean phrase and any value other than 1 or -1 for a blocked one.
 */
package com.ss.union.game.sdk.core.valueAdded;

import static org.junit.Assert.assertEquals;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.gameprotect.GameProtectManager;
import com.ss.union.game.sdk.mail.MailServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SensitiveWordServiceTest {

    @Test
    public void cleanBlockedAndNotReady() throws Exception {
        GlobalApplicationUtils.init(RuntimeEnvironment.getApplication());
        Field started = GameProtectManager.class.getDeclaredField("initialized");
        started.setAccessible(true);
        // Resets the static flag so the test starts with an uninitialized manager whatever earlier
        // tests did.
        started.setBoolean(null, false);
        SensitiveWordService service = SensitiveWordService.getInstance();
        try {
            assertEquals(-1, service.verifySensitiveWords("hello"));
            MailServiceTest.initSucceeded(true);
            assertEquals(-1, service.verifySensitiveWords("hello"));

            GameProtectManager.initSdk(AppIdManager.apAppID(), false, false);
            assertEquals(1, service.verifySensitiveWords("hello team"));
            int blocked = service.verifySensitiveWords("谁有外挂");
            assertEquals(true, blocked != 1 && blocked != -1);
        } finally {
            // Restored in finally so the mail-service flag does not leak into other tests when an
            // assert fails.
            MailServiceTest.initSucceeded(false);
        }
    }
}
