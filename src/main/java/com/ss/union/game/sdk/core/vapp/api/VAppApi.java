/*
 * Sends the bind, user-info and consume requests as POSTs through CoreNetClient. Each request tags
 * the account type as DEVICE, which sends device_id and iid, or ACCOUNT, which sends game_open_id
 * and game_login_token, and each also sends the app id from AppIdManager. wrapCallback turns every
 * response into exactly one onSuccess or onError on the caller's JsonConverter. It checks the
 * server's code field and the data object, and only a 0 code with a present data object is parsed.
 * ErrorCodes groups the two server codes treated as bind errors.
 */
package com.ss.union.game.sdk.core.vapp.api;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.vapp.json.JsonConverter;
import com.ss.union.game.sdk.core.vapp.model.VAppBindResult;
import com.ss.union.game.sdk.core.vapp.model.VAppToolResult;
import com.ss.union.game.sdk.core.vapp.model.VAppUserInfo;

import org.json.JSONObject;

public class VAppApi {
    /**
     * Both bind methods post to the same path and differ only in the account type and identity
     * fields.
     */
    public static void bindDevice(String bindToken, String deviceId, String iid, JsonConverter<VAppBindResult> callback) {
        CoreNetClient.post(VAppUrls.BIND_PATH)
                    .param("bind_token", bindToken)
                    .param("game_account_type", "DEVICE")
                    .param("game_app_id", AppIdManager.lgAppID())
                    .param("device_id", deviceId)
                    .param("iid", iid)
                    .json(wrapCallback(callback));
    }

    public static void bindAccount(String bindToken, String openId, String loginToken, JsonConverter<VAppBindResult> callback) {
        CoreNetClient.post(VAppUrls.BIND_PATH)
                    .param("bind_token", bindToken)
                    .param("game_account_type", "ACCOUNT")
                    .param("game_app_id", AppIdManager.lgAppID())
                    .param("game_open_id", openId)
                    .param("game_login_token", loginToken)
                    .json(wrapCallback(callback));
    }

    public static void consumeToolByDevice(String deviceId, String iid, String toolId, JsonConverter<VAppToolResult> callback) {
        CoreNetClient.post(VAppUrls.CONSUME_PATH)
                    .param("game_account_type", "DEVICE")
                    .param("game_app_id", AppIdManager.lgAppID())
                    .param("device_id", deviceId)
                    .param("iid", iid)
                    .param("tool_id", toolId)
                    .json(wrapCallback(callback));

    }

    public static void consumeToolByAccount(String openId, String loginToken, String toolId, JsonConverter<VAppToolResult> callback) {
        CoreNetClient.post(VAppUrls.CONSUME_PATH)
                    .param("game_account_type", "ACCOUNT")
                    .param("game_app_id", AppIdManager.lgAppID())
                    .param("game_open_id", openId)
                    .param("game_login_token", loginToken)
                    .param("tool_id", toolId)
                    .json(wrapCallback(callback));
    }

    public static void fetchDeviceUserInfo(String deviceId, String iid, JsonConverter<VAppUserInfo> callback) {
        CoreNetClient.post(VAppUrls.USER_INFO_PATH)
                    .param("game_account_type", "DEVICE")
                    .param("game_app_id", AppIdManager.lgAppID())
                    .param("device_id", deviceId)
                    .param("iid", iid)
                    .json(wrapCallback(callback));
    }

    public static void fetchAccountUserInfo(String openId, String loginToken, JsonConverter<VAppUserInfo> callback) {
        CoreNetClient.post(VAppUrls.USER_INFO_PATH)
                    .param("game_account_type", "ACCOUNT")
                    .param("game_app_id", AppIdManager.lgAppID())
                    .param("game_open_id", openId)
                    .param("game_login_token", loginToken)
                    .json(wrapCallback(callback));
    }

    /**
     * If callback is null, the request still runs but its result is dropped. The super calls run
     * before the handlers, so the base class does its own processing first.
     */
    public static <T> ICoreNetCallback<JSONObject, ACoreRequestPost> wrapCallback(JsonConverter<T> callback) {
        return new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
            @Override
            public void onNetSuccess(ACoreRequestPost iCoreNetRequest, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(iCoreNetRequest, response);
                handleNetSuccess(iCoreNetRequest, response);
            }

            @Override
            public void onNetError(ACoreRequestPost iCoreNetRequest, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(iCoreNetRequest, response);
                handleNetError(iCoreNetRequest, response);
            }

            // Transport failures pass the HTTP code and message through with null data, so onError
            // may get a code that is not a server business code.
            private void handleNetError(ACoreRequestPost iCoreNetRequest, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                if (callback != null) {
                    callback.onError(response.code(), response.message(), null);
                }
            }

            private void handleNetSuccess(ACoreRequestPost iCoreNetRequest, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                if (callback != null) {
                    // optInt returns 0 when code is missing, so a body without a code field is
                    // treated as success and falls through to the data check.
                    int code = response.data.optInt("code");
                    String message = response.data.optString("message");
                    // Non-zero server codes still pass along the data object, which may be null,
                    // so callers can read error details.
                    if (code != 0) {
                        JSONObject dataJson = response.data.optJSONObject("data");
                        callback.onError(code, message, dataJson);
                    } else {
                        JSONObject dataJson = response.data.optJSONObject("data");
                        // A success code without a data object becomes error 10007 rather than
                        // calling parse on null.
                        if (dataJson == null) {
                            callback.onError(10007, "网络请求失败，请重试" + "(100017)", null);
                        } else {
                            // callback.parse turns the data object into the model type, and its
                            // result goes straight to onSuccess.
                            callback.onSuccess(callback.parse(dataJson));
                        }
                    }
                }
            }
        };
    }

    /**
     * isBindError is true for either of the two codes, while the other two methods each match only
     * one.
     */
    public static class ErrorCodes {
        private static int ERROR_CODE_LOW = 60001;
        private static int ERROR_CODE_HIGH = 60002;

        public static boolean isErrorCodeLow(int code) {
            return code == ERROR_CODE_LOW;
        }

        public static boolean isErrorCodeHigh(int code) {
            return code == ERROR_CODE_HIGH;
        }

        public static boolean isBindError(int code) {
            return code == ERROR_CODE_HIGH || code == ERROR_CODE_LOW;
        }
    }
}
