/*
 * Sends the two mail requests to the server and turns their responses into callback results. Both
 * read the app id, the current user's open id and the login token at call time. Fetching sends
 * them as URL parameters of a GET, and acknowledging sends them as form parameters of a POST. On a
 * network success each verifies the raw body against the Data-Sign header, reporting code 2 on a
 * mismatch and code 10007 if verification or parsing throws. Network errors forward the response's
 * own code and message. A null callback is skipped on the network paths.
 */
package com.ss.union.game.sdk.mail.a;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.util.CheckSignUtils;
import com.ss.union.game.sdk.mail.callback.LGMailAckCallBack;
import com.ss.union.game.sdk.mail.callback.LGMailFetchCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailApi {
    public static void fetchMails(final LGMailFetchCallBack callback) {
        String appId = AppIdManager.lgAppID();
        String os = "android";
        String version = DeviceUtils.getVersionCode() + "";
        String openId = LGAccountDataUtil.getCurrentUserOpenId();
        String loginToken = LGAccountDataUtil.getLoginToken();
        CoreNetClient.get(MailUris.fetchPath)
                .urlParam("app_id", appId)
                .urlParam("os", os)
                .urlParam("version", version)
                .urlParam("open_id", openId)
                .urlParam("login_token", loginToken)
                .api(new ICoreNetCallback<JSONObject, ACoreRequestGet>() {
                    @Override
                    public void onNetSuccess(ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response) {
                        super.onNetSuccess(request, response);
                        if (callback != null) {
                            try {
                                // The signature is checked against the raw httpBody rather than
                                // the parsed data, and the header name is matched without regard
                                // to case.
                                boolean isSignValid = CheckSignUtils.checkSign(response.httpBody, response.headerIgnoreCase("Data-Sign"));
                                if (isSignValid) {
                                    // Success needs data.mails to be a JSON array: for a body like
                                    // {"data":{"mails":[...]}} the array goes back as its JSON
                                    // text. A missing data object or a missing mails array both
                                    // yield code 10007.
                                    JSONObject mailInfo = response.data.optJSONObject("data");
                                    if (mailInfo != null) {
                                        JSONArray array = mailInfo.optJSONArray("mails");
                                        if (array != null) {
                                            callback.onSuccess(array.toString());
                                        } else {
                                            callback.onFail(10007, "网络请求失败，请重试(100017)");
                                        }
                                    } else {
                                        callback.onFail(10007, "网络请求失败，请重试(100017)");
                                    }
                                } else {
                                    callback.onFail(2, "签名校验不合法");
                                }
                            } catch (Throwable e) {
                                callback.onFail(10007, "网络请求失败，请重试(100017)");
                            }
                        }
                    }

                    @Override
                    public void onNetError(ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response) {
                        super.onNetError(request, response);
                        //请求失败的情况
                        if (callback != null) {
                            // The network layer's code and message pass through unchanged, so
                            // callers can see codes other than the ones this class defines.
                            callback.onFail(response.code(), response.message());
                        }
                    }
                });


    }

    public static void ackMails(int[] mailIds, final LGMailAckCallBack callback) {
        // The ids go as one form field holding a JSON array string, so {3, 7} is sent as
        // mail_ids=[3,7].
        if (mailIds != null && mailIds.length > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < mailIds.length; i++) {
                array.put(mailIds[i]);
            }
            String appId = AppIdManager.lgAppID();
            String openId = LGAccountDataUtil.getCurrentUserOpenId();
            String loginToken = LGAccountDataUtil.getLoginToken();
            CoreNetClient.post(MailUris.ackPath)
                    .param("app_id", appId)
                    .param("os", "android")
                    .param("open_id", openId)
                    .param("login_token", loginToken)
                    .param("mail_ids", array.toString())
                    .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                        @Override
                        public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                            super.onNetSuccess(request, response);
                            if (callback != null) {
                                try {
                                    boolean isSignValid = CheckSignUtils.checkSign(response.httpBody, response.headerIgnoreCase("Data-Sign"));
                                    // An acknowledgement carries no payload back; only the body's
                                    // signature is checked, not its contents.
                                    if (isSignValid) {
                                        callback.onSuccess();
                                    } else {
                                        callback.onFail(2, "签名校验不合法");
                                    }
                                } catch (Throwable e) {
                                    callback.onFail(10007, "网络请求失败，请重试(100017)");
                                }
                            }
                        }

                        @Override
                        public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                            super.onNetError(request, response);
                            if (callback != null) {
                                callback.onFail(response.code(), response.message());
                            }
                        }
                    });
        } else {
            // A null or empty id array fails with code 5 and no request is sent.
            callback.onFail(5, "参数错误，确认的邮件数量需要大于0");
        }
    }
}
