// Stand-in for the account SDK's entry: its settings service and the third-party platform login, which
// hands the platform's auth code to the passport (the session the game's account login then uses), and its
// phone API (BDAccountAPIImpl).
package com.bytedance.sdk.account.impl;

import android.content.Context;

import com.bytedance.sdk.account.api.IBDAccountAPI;
import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.UserApiResponse;
import com.bytedance.sdk.account.platform.api.IAccountSettingsService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BDAccountDelegate {
    private static final SettingsService SETTINGS = new SettingsService();

    /**
     * The context is ignored, and every caller shares one settings object.
     */
    public static IAccountSettingsService getSettingsInstance(Context context) {
        return SETTINGS;
    }

    public static PlatformApi createPlatformAPI(Context context) {
        return new PlatformApi();
    }

    public static IBDAccountAPI createBDAccountApi(Context context) {
        return new BDAccountAPIImpl();
    }

    static class SettingsService implements IAccountSettingsService {
        volatile JSONObject settings = new JSONObject();

        @Override
        public void updateSettings(JSONObject settings) {
            // The settings object is only stored; nothing in this stub reads it back.
            this.settings = settings;
        }
    }

    public static class PlatformApi {
        /**
         * Only the app id, platform and auth code are posted; expiresIn and extra are not sent.
         */
        public void ssoWithAuthCodeLogin(String platformAppId, String platform, String authCode, long expiresIn,
                                         Map<String, String> extra, final AbsApiCall call) {
            Map<String, String> params = new HashMap<>();
            params.put("platform_app_id", platformAppId);
            params.put("platform", platform);
            params.put("code", authCode);
            PassportClient.post("/passport/auth/code_login/", params, new PassportClient.Callback() {
                @Override
                public void onResult(boolean success, int error, String errorMsg, JSONObject data) {
                    UserApiResponse response = new UserApiResponse();
                    response.success = success;
                    response.error = error;
                    response.errorMsg = errorMsg;
                    call.onResponse(response);
                }
            });
        }
    }
}
