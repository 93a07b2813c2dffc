/*
 * Sends the real-name HTTP POST requests and turns their JSON replies into callback results. Each
 * request registers an anonymous network callback whose raw onNetError and onNetSuccess cast the
 * request and response to typed forms and pass them to handleNetError or handleNetSuccess, which
 * run the base handling first and then notify the listener. A reply counts as successful only if
 * it carries a "data" object; otherwise the listener gets code 10007. Device verification signs
 * its fields with buildToken, account verification sends the user's open id and login token, and
 * both attach the reward from buildRewardInfo.
 */
package com.ss.union.game.sdk.core.realName.request;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.MD5Utils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.realName.callback.CheckDeviceRealNameCallback;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.entity.CheckDeviceRealNameInfo;
import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;

import org.json.JSONObject;

public class RealNameApi {

    /**
     * Asks for the device's current real-name status with no request parameters; the parsed
     * CheckDeviceRealNameInfo goes to the listener, and with a null listener the reply only gets
     * the base handling.
     */
    public static void checkDeviceRealName(CheckDeviceRealNameCallback listener) {
        CoreNetClient.post(CoreUrls.RealName.URL_CHECK_DEVICE_REAL_NAME).api(new ICoreNetCallback() {
            @Override
            public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                // The request cast is checked at runtime and throws ClassCastException for any
                // other request type; the response cast is unchecked, so a non-JSONObject body
                // only fails later where data is read.
                handleNetError((ACoreRequestPost) request, (CoreNetResponse<JSONObject, ACoreRequestPost>) response);
            }

            @Override
            public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                handleNetSuccess((ACoreRequestPost) request, (CoreNetResponse<JSONObject, ACoreRequestPost>) response);
            }

            public void handleNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                if (listener != null) {
                    // Code and message come straight from the response, not the fixed 10007 used
                    // for a missing data object.
                    listener.onFail(response.code(), response.message());
                }
            }

            public void handleNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                if (listener != null) {
                    // The payload sits under a nested "data" key of the response body; a missing
                    // or non-object value yields null and falls to the failure branch.
                    JSONObject dataObject = response.data.optJSONObject("data");
                    if (dataObject != null) {
                        CheckDeviceRealNameInfo info = new CheckDeviceRealNameInfo();
                        info.parse(dataObject);
                        listener.onSuccess(info);
                    } else {
                        // A reply without a data object is reported as a failure with the fixed
                        // code 10007, even though the network call itself succeeded.
                        listener.onFail(10007, "网络请求失败，请重试(100017)");
                    }
                }
            }

        });
    }

    /**
     * Verifies the real name at device level, sending app id, identify code and name, a timestamp
     * and a signed token; the reply's validated and adult flags go to the listener together with
     * the configured reward.
     */
    public static void verifyDeviceRealName(String identifyCode, String identifyName, LGRealNameCallback listener) {
        // Timestamp in whole seconds, for example 5,999 ms gives 5; the same value feeds both the
        // timestamp parameter and the token, so both must come from this one variable.
        long timestamp = System.currentTimeMillis() / 1000;
        CoreNetClient.post(CoreUrls.RealName.URL_DEVICE_REAL_NAME)
                .param("app_id", AppIdManager.lgAppID())
                .param("identify_code", identifyCode)
                .param("identify_name", identifyName)
                .param("timestamp", timestamp + "")
                .param("token", buildToken(identifyCode, identifyName, timestamp))
                .api(new ICoreNetCallback() {
                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        handleNetError((ACoreRequestPost) request, (CoreNetResponse<JSONObject, ACoreRequestPost>) response);
                    }

                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        handleNetSuccess((ACoreRequestPost) request, (CoreNetResponse<JSONObject, ACoreRequestPost>) response);
                    }

                    public void handleNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);
                        if (listener != null) {
                            listener.onFail(response.code(), response.message());
                        }
                    }

                    public void handleNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        if (listener != null) {
                            JSONObject dataObject = response.data.optJSONObject("data");
                            if (dataObject != null) {
                                // optBoolean returns false for a missing key, so an empty data
                                // object reads as not validated and not adult.
                                listener.onSuccess(dataObject.optBoolean("has_identify_validated"),
                                        dataObject.optBoolean("is_adult"),
                                        buildRewardInfo());
                            } else {
                                listener.onFail(10007, "网络请求失败，请重试(100017)");
                            }
                        }
                    }
                });

    }

    /**
     * Verifies the real name of the logged-in account, sending its open id and login token in
     * place of the timestamp and signature used by the device call.
     */
    public static void verifyAccountRealName(String identifyCode, String identifyName, LGRealNameCallback listener) {
        CoreNetClient.post(CoreUrls.RealName.URL_IDENTIFY_VALIDATE)
                .param("app_id", AppIdManager.lgAppID())
                .param("identify_code", identifyCode)
                .param("identify_name", identifyName)
                .param("user_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("token", LGAccountDataUtil.getLoginToken())
                .api(new ICoreNetCallback() {
                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        handleNetError((ACoreRequestPost) request, (CoreNetResponse<JSONObject, ACoreRequestPost>) response);
                    }

                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        handleNetSuccess((ACoreRequestPost) request, (CoreNetResponse<JSONObject, ACoreRequestPost>) response);
                    }

                    public void handleNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);
                        if (listener != null) {
                            listener.onFail(response.code(), response.message());
                        }
                    }

                    public void handleNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        // Unlike the device path, the reply is parsed and saved to account data
                        // before the listener check, so a null listener still refreshes the stored
                        // real-name state.
                        JSONObject dataObject = response.data.optJSONObject("data");
                        if (dataObject != null) {
                            boolean hasIdentifyValidated = dataObject.optBoolean("has_identify_validated");
                            boolean isAdult = dataObject.optBoolean("is_adult");
                            LGAccountDataUtil.refreshRealNameInfoAndSave(hasIdentifyValidated, isAdult);
                            if (listener != null) {
                                listener.onSuccess(hasIdentifyValidated, isAdult, buildRewardInfo());
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail(10007, "网络请求失败，请重试(100017)");
                            }
                        }
                    }
                });

    }

    /**
     * Returns null when the identify award is disabled in the game options; otherwise builds a new
     * object with awardEnable set true and the other fields read from the same config, so each
     * call reflects the current config.
     */
    private static LGRealNameRewardInfo buildRewardInfo() {
        LGRealNameRewardInfo rewardInfo = null;
        if (GameOptionConfig.GameOption.IdentifyAward.awardEnable()) {
            rewardInfo = new LGRealNameRewardInfo();
            rewardInfo.awardEnable = true;
            rewardInfo.awardName = GameOptionConfig.GameOption.IdentifyAward.awardName();
            rewardInfo.awardIcon = GameOptionConfig.GameOption.IdentifyAward.awardIcon();
            rewardInfo.awardBanner = GameOptionConfig.GameOption.IdentifyAward.awardBanner();
            rewardInfo.awardNameForBanner = GameOptionConfig.GameOption.IdentifyAward.awardNameForBanner();
            rewardInfo.awardCustomInfo = GameOptionConfig.GameOption.IdentifyAward.awardCustomInfo();
        }
        return rewardInfo;
    }

    // MD5 signature over the salted request fields
    private static String buildToken(String identifyCode, String identifyName, long timestamp) {
        // Concatenation order is salt, name, code, app id, device id, package name, timestamp,
        // salt; any change to the order or the members changes the digest, so it must match
        // whatever checks the token.
        StringBuilder sb = new StringBuilder("");
        sb.append("TOKEN_SALT_PLACEHOLDER");
        sb.append(identifyName);
        sb.append(identifyCode);
        sb.append(AppIdManager.lgAppID());
        // The device id and package name enter the signed string but are not sent as request
        // parameters.
        sb.append(AppLogManager.getInstance().getDid());
        sb.append(DeviceUtils.getAppPackageName());
        sb.append(timestamp);
        sb.append("TOKEN_SALT_PLACEHOLDER");
        return MD5Utils.getMD5Str(sb.toString());
    }
}
