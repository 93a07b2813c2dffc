/*
 * Checks chat text for sensitive words, but only after SDK initialisation has succeeded. One
 * shared instance is reached through getInstance(). Each checked call records a pass/fail tracking
 * event and logs the text with its result.
 */
package com.ss.union.game.sdk.core.valueAdded;

import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.gameprotect.GameProtectManager;
import com.ss.union.game.sdk.core.util.LogDevKitUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 敏感词识别服务
 */
public class SensitiveWordService implements IValueAddedService {
    /**
     * Holder idiom: INSTANCE is created when getInstance() first touches this class, and class
     * loading makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final SensitiveWordService INSTANCE = new SensitiveWordService();
    }

    private SensitiveWordService() {

    }

    public static SensitiveWordService getInstance() {
        return SensitiveWordService.SingletonHolder.INSTANCE;
    }

    @Override
    public int verifySensitiveWords(String msg) {
        // Returns -1 before any check is made, so no tracking event is sent while the SDK is
        // uninitialised.
        if (!LGSDKCore.isSdkInitSuccess()) {
            LogDevKitUtils.logSensitiveWord("SDK has not yet been initialized");
            return -1;
        }
        int result = GameProtectManager.verifyChatContent(msg);
        final Map<String, String> dbTrackData = new HashMap<>();
        // Only a result of exactly 1 counts as a pass, so every other value from verifyChatContent
        // is tracked as "blackword_fail".
        dbTrackData.put("blackword_result", result == 1 ? "blackword_pass" : "blackword_fail");
        PageStater.onEvent("ohayoo_sdk_blackword", dbTrackData);
        LogDevKitUtils.logSensitiveWord("verifySensitiveWords: " + msg + " result = " + result);
        return result;
    }
}
