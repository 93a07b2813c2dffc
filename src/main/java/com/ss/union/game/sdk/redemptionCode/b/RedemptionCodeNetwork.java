/*
 * Sends redemption-code inquiry and confirmation posts, and checks each successful response
 * against a locally computed HMAC-MD5 signature before reporting success. Both requests carry the
 * same parameters: app id, package name, login token, user open id and the code. A response is
 * accepted only when data.sign matches, ignoring case, a digest of a fixed-format string built
 * from the fields of the data.code object. That digest is keyed with the current login token plus
 * a fixed suffix. A mismatch or missing data gives error code 4, while network errors pass on the
 * response's own code and message.
 */
package com.ss.union.game.sdk.redemptionCode.b;

import android.net.Uri;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.HMacMD5;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.log.SdkLogger;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeConfirmCallback;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeInquireCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedemptionCodeNetwork {
    /**
     * 查询兑换码
     * 获取兑换码信息，查看该兑换码是否可兑换
     */
    public static void requestInquire(String redemptionCode, final LGRedemptionCodeInquireCallback callback) {
        // verifySign reads the login token again when the response arrives. If the token changes
        // between request and response, the key changes and the check fails.
        CoreNetClient.post(RedemptionCodeUris.INQUIRE_URL)
                .param("app_id", AppIdManager.lgAppID())
                .param("package", DeviceUtils.getAppPackageName())
                .param("token", LGAccountDataUtil.getLoginToken())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("code", redemptionCode)
                .api(new ICoreNetCallback() {
                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        // The typed handlers below accept the post request type, so the generic
                        // request is cast to that type here.
                        ACoreRequestPost requestPost = (ACoreRequestPost) request;
                        handleInquireError(requestPost, response);
                    }

                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        ACoreRequestPost requestPost = (ACoreRequestPost) request;
                        handleInquireSuccess(requestPost, response);
                    }

                    public void handleInquireError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        // The parent handler runs first, then the response's code and message go
                        // to the callback. With a null callback only the parent handler runs.
                        super.onNetError(request, response);
                        if (callback != null) {
                            callback.onFail(response.code(), response.message());
                        }
                    }

                    public void handleInquireSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        if (callback != null) {
                            // Success needs both a matching sign and a non-empty string form of
                            // data.code. Either failure reports 4 with the same message, so the
                            // caller cannot tell the two cases apart.
                            if (verifySign(response.data)) {
                                JSONObject data = response.data.optJSONObject("data");
                                if (data != null && !TextUtils.isEmpty(data.optString("code",""))) {
                                    callback.onSuccess(data.optString("code",""));
                                } else {
                                    callback.onFail(4, "签名解析失败");
                                }
                            } else {
                                callback.onFail(4, "签名解析失败");
                            }
                        }
                    }
                });

    }

    /**
     * 确认兑换码。
     * 确认兑换码，兑换码发放对应奖励。
     */
    public static void requestConfirm(String redemptionCode, final LGRedemptionCodeConfirmCallback callback) {
        // Built exactly like the request in requestInquire; only the endpoint differs, and the
        // response handling below follows the same pattern.
        CoreNetClient.post(RedemptionCodeUris.CONFIRM_URL)
                .param("app_id", AppIdManager.lgAppID())
                .param("package", DeviceUtils.getAppPackageName())
                .param("token", LGAccountDataUtil.getLoginToken())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("code", redemptionCode)
                .api(new ICoreNetCallback() {
                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        ACoreRequestPost requestPost = (ACoreRequestPost) request;
                        handleConfirmError(requestPost, response);
                    }

                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        ACoreRequestPost requestPost = (ACoreRequestPost) request;
                        handleConfirmSuccess(requestPost, response);
                    }

                    public void handleConfirmError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);
                        if (callback != null) {
                            callback.onFail(response.code(), response.message());
                        }
                    }

                    public void handleConfirmSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        if (callback != null) {
                            if (verifySign(response.data)) {
                                JSONObject data = response.data.optJSONObject("data");
                                if (data != null && !TextUtils.isEmpty(data.optString("code",""))) {
                                    callback.onSuccess(data.optString("code",""));
                                } else {
                                    callback.onFail(4, "签名解析失败");
                                }
                            } else {
                                callback.onFail(4, "签名解析失败");
                            }
                        }
                    }
                });
    }

    /**
     * 签名校验
     *
     * @return 签名是否校验通过
     */
    private static boolean verifySign(JSONObject confirmObj) {
        // Starts as false, so any exception below, such as reading from a data or data.code object
        // that is absent and therefore null, makes the check fail.
        boolean isVerify = false;
        try {
            JSONObject dataObject = confirmObj.optJSONObject("data");
            JSONObject codeObject = dataObject.optJSONObject("code");
            String code = codeObject.optString("code");
            // optLong and optString fall back to 0 and an empty string, so absent fields still
            // enter the signed content as 0 or as an empty value.
            long redemption_package_id = codeObject.optLong("redemption_package_id");
            String redemption_package_name = codeObject.optString("redemption_package_name");
            JSONArray toolsArray = codeObject.optJSONArray("tools");
            String toolsStr = buildToolsParam(toolsArray);
            long started_at = codeObject.optLong("started_at");
            long expired_at = codeObject.optLong("expired_at");
            long timestamp = codeObject.optLong("timestamp");
            String sign = dataObject.optString("sign");
            // The key comes from the current session at the moment of checking, not from the
            // request that was sent.
            String token = LGAccountDataUtil.getLoginToken();
            String localSign = buildSignContent(token, code, expired_at, redemption_package_id, redemption_package_name, started_at, timestamp, toolsStr);
            SdkLogger.logMessage("本地sign是：" + localSign + "," + "服务端sign是：" + sign);
            // The comparison ignores case, so a server sign in upper or lower case matches the
            // same local digest.
            isVerify = TextUtils.equals(sign.toLowerCase(), localSign.toLowerCase());
        } catch (Throwable throwable) {

        }

        return isVerify;
    }

    /**
     * Builds the content to be signed: the seven fields of data.code as key=value pairs joined by
     * '&' in alphabetical key order, each value passed through encodeParam. Reordering or renaming
     * any key changes the digest. Example: code AB12, expired_at 200, package id 7, name Pack,
     * started_at 100, timestamp 150 and tools count=5&key=g1&name=Gem give
     * code=AB12&expired_at=200&redemption_package_id=7&redemption_package_name=Pack&started_at=100&timestamp=150&tools=count%3D5%26key%3Dg1%26name%3DGem.
     */
    private static String buildSignContent(String token, String code, long expiredAt, long packageId,
                                           String packageName, long startedAt, long timestamp, String toolsStr) {
        SdkLogger.logMessage("tools是： " + toolsStr);
        // Returned unchanged if the HMAC call below throws.
        String sign = "";

        StringBuilder builder = new StringBuilder();
        builder.append("code");
        builder.append("=").append(encodeParam(code));
        builder.append("&").append("expired_at");
        builder.append("=").append(encodeParam(expiredAt + ""));
        builder.append("&").append("redemption_package_id");
        builder.append("=").append(encodeParam(packageId + ""));
        builder.append("&").append("redemption_package_name");
        builder.append("=").append(encodeParam(packageName + ""));
        builder.append("&").append("started_at");
        builder.append("=").append(encodeParam(startedAt + ""));
        builder.append("&").append("timestamp");
        builder.append("=").append(encodeParam(timestamp + ""));
        builder.append("&").append("tools");
        builder.append("=").append(encodeParam(toolsStr + ""));

        // 签名密钥：登录token加固定盐
        String key = token + "YOUR_SIGN_SALT";
        SdkLogger.logMessage("content是： " + builder.toString());
        try {
            // The key bytes are the login token followed by the fixed suffix. Both byte arrays use
            // the platform default charset from getBytes().
            sign = HMacMD5.hmacMD5(key.getBytes(),
                    builder.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * 根据tools构建字符串
     */
    private static String buildToolsParam(JSONArray toolsArray) {
        // A missing tools array is signed as an empty tools value.
        if (toolsArray == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < toolsArray.length(); i++) {
            JSONObject tool = toolsArray.optJSONObject(i);
            // Absent fields default to empty strings and a count of 0, so a tool {} adds
            // count=0&key=&name=. An element that is not an object leaves tool null, and the
            // exception that follows is caught in verifySign, which then fails the check.
            String name = tool.optString("name", "");
            String key = tool.optString("key", "");
            long count = tool.optLong("count", 0);

            // Each tool's fields are written in the order count, key, name, and tools are
            // separated by commas in array order. Example:
            // [{name:Gem,key:g1,count:5},{name:Gold,key:c,count:9}] gives
            // count=5&key=g1&name=Gem,count=9&key=c&name=Gold.
            builder.append("count").append("=").append(encodeParam(count + ""));
            builder.append("&").append("key").append("=").append(encodeParam(key + ""));
            builder.append("&").append("name").append("=").append(encodeParam(name + ""));
            builder.append(",");
        }
        // Removes the comma after the last tool. An empty array leaves the builder empty and
        // returns an empty string.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();

    }


    /**
     * Uri.encode()
     *
     * @param oriStr 原始待编码的字符串。
     * @return 经过编码后的字符串，编码失败时返回原始字符串。
     */
    private static String encodeParam(String oriStr) {
        // Null and empty input both become an empty string, so a missing field is signed as an
        // empty value.
        if (TextUtils.isEmpty(oriStr)) {
            return "";
        }
        String result;
        try {
            // Uri.encode keeps letters, digits and _-!.~'()* and percent-encodes everything else
            // as UTF-8. This is why '=', '&' and ',' inside the tools value become %3D, %26 and
            // %2C.
            result = Uri.encode(oriStr);
        } catch (Throwable throwable) {
            // If encoding throws, the raw text is used as the value instead.
            return oriStr;
        }
        return result;
    }


}
