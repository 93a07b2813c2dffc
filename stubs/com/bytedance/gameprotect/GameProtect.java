// Stand-in for the game-security SDK (com.bytedance.gameprotect.GameProtect): accepts its start and the
// device and user info, and logs them.
package com.bytedance.gameprotect;

import android.util.Log;

public class GameProtect {
    private static final String TAG = "GameProtect";

    public static void init(UserConfig config) {
        if (config == null || config.context == null) {
            throw new IllegalArgumentException("no config");
        }
        Log.d(TAG, "init appId=" + config.appId + " region=" + config.region + " sandbox=" + config.sandbox
                + " accountless=" + config.accountless);
    }

    public static void setDeviceInfo(String key, String deviceId) {
        Log.d(TAG, "device " + key + "=" + deviceId);
    }

    public static void setUserInfo(int type, String uid) {
        Log.d(TAG, "user " + type + ":" + uid);
    }
}
