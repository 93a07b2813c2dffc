/*
 * Posts to the galaxy trade endpoints through CoreNetClient, one call creating an order and one
 * reading an order's status, and delivers each outcome asynchronously through the supplied
 * callback. Order creation also records its outcome with PayEventReporter. Its failure
 * classification matches PayRemoteApi.createOrder, so the analytics codes in both places must be
 * changed together.
 */
package com.ss.union.game.sdk.pay.network;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.pay.model.CreateOrderResult;
import com.ss.union.game.sdk.pay.analytics.PayEventReporter;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;

import org.json.JSONObject;

public class GalaxyPayApi {

    /**
     * The order payload is passed through unchanged; the result arrives later on one of the two
     * handlers below, not as a return value.
     */
    public static void createGalaxyOrder(String appId, String bdDid, String externalOrderPayload, final CreateOrderCallback callback) {
        ACoreRequestPost coreNetRequestPost = (ACoreRequestPost) CoreNetClient
                .post(PayUrls.GALAXY_CREATE_ORDER_PATH)
                .param("app_id", appId)
                .param("bd_did", bdDid)
                .param("external_order_payload", externalOrderPayload);
        coreNetRequestPost.api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
            // The caller is told first, then the failure is classified for analytics: an empty
            // HTTP body gives (106, 0), a server error keeps its HTTP code with source 1, and
            // anything else gives (106, 3).
            @Override
            public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                if (callback != null) {
                    callback.onFailure(response.code(), response.message());
                }
                if (TextUtils.isEmpty(response.httpBody)) {
                    // 网络问题
                    PayEventReporter.onCreateOrderFailedWithCode(106, 0);
                } else if (response.isServerError()) {
                    // 服务问题
                    PayEventReporter.onCreateOrderFailedWithCode(response.code(), 1);
                } else {
                    // 响应问题
                    PayEventReporter.onCreateOrderFailedWithCode(106, 3);
                }
            }

            // A reply counts as success only when the parsed data carries an order number. A null
            // or empty one becomes failure 106 with analytics source 2, so onSuccess is never
            // reached with a blank order number.
            @Override
            public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                CreateOrderResult orderResult = CreateOrderResult.fromJson(response.data.optJSONObject("data"));
                if (TextUtils.isEmpty(orderResult.orderNo)) {
                    callback.onFailure(106, "创建订单接口请求失败,未获取到失败信息!");
                    PayEventReporter.onCreateOrderFailedWithCode(106, 2);
                } else {
                    callback.onSuccess(orderResult);
                    PayEventReporter.onCreateOrderSucceeded();
                }
            }
        });
    }

    /**
     * Unlike createGalaxyOrder, the app id comes from AppIdManager rather than from the caller,
     * and the user is identified by cpUserId with no login token.
     */
    public static void queryGalaxyOrderStatus(String orderNo, String cpUserId, final LGPayCallback callback) {
        ACoreRequestPost coreNetRequestPost = (ACoreRequestPost) CoreNetClient
                .post(PayUrls.GALAXY_ORDER_STATUS_PATH)
                .param("type", "CLIENT")
                .param("app_id", AppIdManager.lgAppID())
                .param("cp_user_id", cpUserId)
                .param("order_no", orderNo);
        coreNetRequestPost.api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
            @Override
            public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                if (callback != null) {
                    callback.onPayResult(response.code(), response.message());
                }
            }

            // Maps the reply to a pay result. trade_status PAID gives 0, and any other value,
            // including an empty string when the field is missing, gives 104 with that status as
            // the message. getJSONObject throws when data is absent, which lands in the catch and
            // yields 102 with the exception text.
            @Override
            public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                if (callback != null) {
                    try {
                        JSONObject data = response.data.getJSONObject("data");
                        String tradeStatus = data.optString("trade_status");
                        if ("PAID".equals(tradeStatus)) {
                            callback.onPayResult(0, "支付成功");
                        } else {
                            callback.onPayResult(104, tradeStatus);
                        }
                    } catch (Throwable throwable) {
                        callback.onPayResult(102, "订单查询结果解析出错: " + throwable.getMessage());
                    }
                }
            }
        });
    }
}
