/*
 * Fetches the age-tip text from the config endpoint and hands it to a string callback.
 * fetchAgeTips posts device figures and the app ID. On success it stores the parsed game options
 * through GameOptionConfig and passes on only the age-tip content. Empty content, a network error
 * and an exception while building the request all end in callback.onError.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.callback.CoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.init.bean.GameSDKOption;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;

import org.json.JSONObject;

public class AgeTipsRequest {
    private static final String TAG = "LGAgeTipsHttp";

    public static void fetchAgeTips(CoreNetCallback<String> callback) {
        try {
            // Divides by 1000 with integer truncation. For example, 2,000,000 sends cpu_freq 2000,
            // and 1,999,999 sends 1999.
            final int cpuFreq = DeviceUtils.getCPUMaxFreqKHz() / 1000;
            // Divides total memory by 1,048,576. For example, 4,294,967,296 sends ram_mem 4096.
            final long ramMem = DeviceUtils.getTotalMemory() / (1024 * 1024);
            CoreNetClient.post(CoreUrls.URL_CONFIG)
                    .param("sup_record_screen", "1")
                    .param("ram_mem", ramMem)
                    .param("cpu_freq", cpuFreq)
                    .param("appID", AppIdManager.lgAppID())
                    .api(new ICoreNetCallback() {
                        @Override
                        public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                            handleError((ACoreRequestPost) request, response);
                        }

                        @Override
                        public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                            handleSuccess((ACoreRequestPost) request, response);
                        }

                        private void handleError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                            super.onNetError(request, response);
                            callback.onError(response.code(), response.message());
                        }

                        private void handleSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                            GameSDKOption gameOption = GameSDKOption.parse(response.data);
                            // The options are saved before the content check, so a reply without
                            // age-tip text still updates the stored game options.
                            GameOptionConfig.GameOption.updateGameOption(gameOption);
                            if (!TextUtils.isEmpty(gameOption.ageTip.content)) {
                                callback.onSuccess(gameOption.ageTip.content);
                            } else {
                                callback.onError(-202, "系统错误，请稍后再试");
                            }
                        }
                    });
        } catch (Exception e) {
            // A synchronous failure while reading device data or building the request reports
            // -202, the same code used for empty content, with the exception's message.
            callback.onError(-202, e.getMessage());
        }
    }

}
