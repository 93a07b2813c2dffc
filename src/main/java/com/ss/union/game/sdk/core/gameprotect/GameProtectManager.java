/*
 * Sets up the game-protection SDK once from an app ID and mode flags, initializing GameProtect and
 * then ContentVerifier. Afterwards it forwards device info, the user ID and chat-content checks to
 * them. Every forwarding method first checks the static flag, which initSdk sets only after both
 * inits succeed, so calls made before then are ignored or answered with -1.
 */
package com.ss.union.game.sdk.core.gameprotect;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.gameprotect.ContentVerifier;
import com.bytedance.gameprotect.GameProtect;
import com.bytedance.gameprotect.UserConfig;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class GameProtectManager {
    private static final String LOG_TAG = "Core_GameProtect";
    private static boolean initialized = false;
    public static void initSdk(String appId, boolean isSandbox, boolean accountless) {
        try {
            Context context = GlobalApplicationUtils.getContext();
            if (context == null) {
                LogUtils.log(LOG_TAG, "initGpSDk context is null");
                return;
            }
            if (TextUtils.isEmpty(appId)) {
                LogUtils.log(LOG_TAG, "initGpSDk ap_appID is null");
                return;
            }
            // This check runs after the context and app ID checks. Once initialized, later calls
            // with different sandbox or accountless values change nothing.
            if (initialized) {
                return;
            }
            UserConfig ucfg = new UserConfig.Builder(context, appId)
                    .setRegion(1)
                    .setSandbox(isSandbox)
                    .setAccountless(accountless)
                    .build();
            GameProtect.init(ucfg);
            ContentVerifier.getInstance().init();
            // If either init throws, the flag stays false and a later initSdk call retries.
            initialized = true;
        } catch (Throwable e) {
        }

    }

    public static void setDeviceInfo(String key, String deviceId) {
        // A null or empty key is skipped; deviceId is passed on unchecked.
        if (!initialized || TextUtils.isEmpty(key)) {
            return;
        }
        GameProtect.setDeviceInfo(key, deviceId);
    }

    public static void setUserInfo(String uid) {
        if (!initialized) {
            return;
        }
        GameProtect.setUserInfo(0, uid);
    }

    public static int verifyChatContent(String content) {
        if (!initialized) {
            return -1;
        }
        return ContentVerifier.getInstance().verifyChatContent(content);
    }
}
