// Stand-in for the account SDK's phone API: the SMS send and the quick login by code go to the passport paths
// (PassportClient); the passport answers "sent" with the resend interval, and a login with a 6-digit code
// opens the session of that number, which the game's account login then uses.
package com.bytedance.sdk.account.impl;

import com.bytedance.sdk.account.api.IBDAccountAPI;
import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.mobile.query.QuickLoginQueryObj;
import com.bytedance.sdk.account.mobile.query.SendCodeQueryObj;
import com.bytedance.sdk.account.mobile.thread.call.QuickLoginCallback;
import com.bytedance.sdk.account.mobile.thread.call.SendCodeCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class BDAccountAPIImpl implements IBDAccountAPI {

    /**
     * In this stub the captcha argument is not sent, and the result only ever reaches onSuccess or
     * onError; onNeedSecureCaptcha is never called.
     */
    @Override
    public void sendCode(String mobile, String captcha, int type, final SendCodeCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", String.valueOf(type));
        PassportClient.post("/passport/mobile/send_code/", params, new PassportClient.Callback() {
            @Override
            public void onResult(boolean success, int error, String errorMsg, JSONObject data) {
                MobileApiResponse<SendCodeQueryObj> response = new MobileApiResponse<>();
                response.success = success;
                response.error = error;
                response.errorMsg = errorMsg;
                response.mobileObj = new SendCodeQueryObj();
                response.mobileObj.mError = error;
                response.mobileObj.mErrorMsg = errorMsg;
                if (success) {
                    // The resend interval comes from the passport's retry_time field, and a
                    // success without a data object gives 0.
                    response.mobileObj.mResendTime = data == null ? 0 : data.optInt("retry_time");
                    callback.onSuccess(response);
                } else {
                    callback.onError(response, error);
                }
            }
        });
    }

    @Override
    public void quickLogin(String mobile, String code, String captcha, final QuickLoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        PassportClient.post("/passport/mobile/sms_login/", params, new PassportClient.Callback() {
            @Override
            public void onResult(boolean success, int error, String errorMsg, JSONObject data) {
                MobileApiResponse<QuickLoginQueryObj> response = new MobileApiResponse<>();
                response.success = success;
                response.error = error;
                response.errorMsg = errorMsg;
                response.mobileObj = new QuickLoginQueryObj();
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response, error);
                }
            }
        });
    }
}
