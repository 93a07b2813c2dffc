/*
 * Wraps the light-game pay endpoints: a pre-pay eligibility check, a galaxy balance check, a
 * galaxy payment, and order creation and status lookup for regular orders. Each method builds a
 * POST with CoreNetClient and hands the outcome to a caller-supplied callback from onNetError or
 * onNetSuccess. Most methods read the user's open id and login token from LGAccountDataUtil. In
 * most success handlers, parsing failures are caught and turned into result codes rather than
 * thrown. The galaxy payment is the only flow that also shows a custom toast, through
 * showGalaxyToast.
 */
package com.ss.union.game.sdk.pay.network;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.pay.model.CreateOrderResult;
import com.ss.union.game.sdk.pay.analytics.PayEventReporter;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.callback.LGPayGalaxySupportCallback;
import com.ss.union.game.sdk.pay.callback.LGPaySupportCallback;
import com.ss.union.game.sdk.pay.util.PayLogger;

import org.json.JSONObject;

public class PayRemoteApi {
    /**
     * The amount is sent as a decimal string, so 600 becomes "600"; the device id is read from
     * AppLogManager at call time.
     */
    public static void checkCanBePaid(long totalAmount, final LGPaySupportCallback supportCallback) {
        ACoreRequestPost coreNetRequestPost = (ACoreRequestPost) CoreNetClient
                .post(PayUrls.CAN_BE_PAID_PATH)
                .param("app_id", AppIdManager.lgAppID())
                .param("package", DeviceUtils.getAppPackageName())
                .param("user_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("bd_did", AppLogManager.getInstance().getDid())
                .param("token", LGAccountDataUtil.getLoginToken())
                .param("total_amount", String.valueOf(totalAmount));
        coreNetRequestPost.api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
            // Network and HTTP failures pass the raw response code and message through unchanged,
            // which keeps them distinct from the -1 used below.
            @Override
            public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                if (supportCallback != null) {
                    supportCallback.onResponse(response.code(), response.message());
                }
            }

            // Any problem reading data, such as a missing data object, leaves canBePaid false. A
            // malformed reply is therefore reported exactly like a refusal: -1 with a retry
            // message. Only an explicit true yields 0.
            @Override
            public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                if (supportCallback != null) {
                    boolean canBePaid = false;
                    try {
                        JSONObject data = response.data.getJSONObject("data");
                        canBePaid = data.optBoolean("can_be_paid", false);
                    } catch (Throwable e) {
                        // ignore
                    }
                    if (canBePaid) {
                        supportCallback.onResponse(0, "当前用户可支付");
                    } else {
                        supportCallback.onResponse(-1, "服务端错误,请稍后重试");
                    }
                }
            }
        });
    }

    /**
     * The price is passed to param as a long rather than converted to a string. The result has two
     * shapes: onSupport with the balance and cost when enough is true, otherwise onResponse.
     */
    public static void checkGalaxyBalance(String productId, String commodityName, long commodityPrice, final LGPayGalaxySupportCallback supportCallback) {
        ACoreRequestPost coreNetRequestPost = (ACoreRequestPost) CoreNetClient
                .post(PayUrls.GALAXY_PAY_INFO_PATH)
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("token", LGAccountDataUtil.getLoginToken())
                .param("product_id", productId)
                .param("subject", commodityName)
                .param("total_amount", commodityPrice);
        coreNetRequestPost.api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
            @Override
            public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                if (supportCallback != null) {
                    supportCallback.onResponse(response.code(), response.message());
                }
            }

            // When data is missing, optJSONObject returns null and the resulting exception is
            // swallowed. enough then stays false, so the call reports 余额不足 with the HTTP code, the
            // same as a real shortfall. Missing money or cost fields read as 0 through optInt.
            @Override
            public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                if (supportCallback != null) {
                    boolean enough = false;
                    int balance = 0;
                    int needGalaxy = 0;
                    try {
                        JSONObject data = response.data.optJSONObject("data");
                        enough = data.optBoolean("enough", false);
                        balance = data.optInt("money", 0);
                        needGalaxy = data.optInt("cost", 0);
                    } catch (Throwable e) {
                        // ignore
                    }
                    if (enough) {
                        supportCallback.onSupport(balance, needGalaxy);
                    } else {
                        supportCallback.onResponse(response.code(), "余额不足");
                    }
                }
            }
        });
    }

    /**
     * Sends the order payload with the current user's open id and token; the result comes back
     * through callback, and a toast shows the outcome.
     */
    public static void payByGalaxy(String orderInfo, final LGPayCallback callback) {
        ACoreRequestPost coreNetRequestPost = (ACoreRequestPost) CoreNetClient
                .post(PayUrls.GALAXY_PAY_ORDER_PATH)
                .param("user_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("token", LGAccountDataUtil.getLoginToken())
                .param("external_order_payload", orderInfo);
        coreNetRequestPost.api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
            // The failure toast is shown after the callback is told, and it is shown even when
            // callback is null.
            @Override
            public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                if (callback != null) {
                    callback.onPayResult(response.code(), response.message());
                }
                showGalaxyToast(false);
            }

            // Success is reported as 0 without checking order_no, which is only logged. If data is
            // missing, the exception lands in the catch, giving 102 and no toast. With a null
            // callback this handler does nothing, not even the success toast.
            @Override
            public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                if (callback != null) {
                    try {
                        JSONObject data = response.data.optJSONObject("data");
                        String orderNo = data.optString("order_no");
                        PayLogger.log("pay decreaseGalaxy success order_no =" + orderNo);
                        callback.onPayResult(0, "支付成功");
                        showGalaxyToast(true);
                    } catch (Throwable throwable) {
                        callback.onPayResult(102, "订单查询结果解析出错: " + throwable.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 星球支付结果Toast
     */
    private static void showGalaxyToast(boolean isSuccess) {
        // Inflates one of two layouts against the current top activity and fills its text from
        // string resources; the failure layout also swaps in an icon. Any error, such as no top
        // activity or an unknown resource name, is swallowed, so the network callback that called
        // this continues normally.
        try {
            View toastView;
            if (isSuccess) {
                String starText = ResourceUtils.getString("lg_pay_galaxy_toast_success");
                toastView = View.inflate(ActivityUtils.getTopActivity(), ResourceUtils.getLayoutIdByName("lg_pay_galaxy_toast_pay_success"), null);
                TextView textView = toastView.findViewById(ResourceUtils.getIdByName("lg_pag_galaxy_toast_textview"));
                textView.setText(starText);
            } else {
                String starText = ResourceUtils.getString("lg_pay_galaxy_toast_fail");
                toastView = View.inflate(ActivityUtils.getTopActivity(), ResourceUtils.getLayoutIdByName("lg_pay_galaxy_toast_fail"), null);
                ImageView mImageView = toastView.findViewById(ResourceUtils.getIdByName("lg_user_feedback_submit_result_toast_icon"));
                mImageView.setImageResource(ResourceUtils.getDrawableIdByName("lg_pay_galaxy_toast_fail_image"));

                TextView textView = toastView.findViewById(ResourceUtils.getIdByName("lg_user_feedback_submit_result_toast_content"));
                textView.setText(starText);
            }

            // The inflated view is handed to ToastUtils together with a fixed text argument.
            ToastUtils.getInstance().toast(new ToastUtils.Builder()
                    .view(toastView)
                    .toast("placeHolder"));
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * The caller supplies every identity value here, unlike the other methods, which read them
     * from LGAccountDataUtil. Outcomes are classified for analytics exactly as in
     * GalaxyPayApi.createGalaxyOrder.
     */
    public static void createOrder(String appId, String userOpenId, String loginToken,
                                   String deviceId, String externalOrderPayload,
                                   final CreateOrderCallback orderCallback) {
        ACoreRequestPost coreNetRequestPost = (ACoreRequestPost) CoreNetClient
                .post(PayUrls.CREATE_ORDER_PATH)
                .param("app_id", appId)
                .param("user_id", userOpenId)
                .param("token", loginToken)
                .param("bd_did", deviceId)
                .param("external_order_payload", externalOrderPayload);
        coreNetRequestPost.api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
            // Uses the same three-way analytics split as the galaxy variant: (106, 0) for an empty
            // body, the HTTP code with source 1 for a server error, and (106, 3) otherwise.
            @Override
            public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                if (orderCallback != null) {
                    orderCallback.onFailure(response.code(), response.message());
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

            // A null or empty order number becomes failure 106 with analytics source 2. Only a
            // non-empty one reaches onSuccess, followed by the success event.
            @Override
            public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                CreateOrderResult orderResult = CreateOrderResult.fromJson(response.data.optJSONObject("data"));
                if (TextUtils.isEmpty(orderResult.orderNo)) {
                    orderCallback.onFailure(106, "创建订单接口请求失败,未获取到失败信息!");
                    PayEventReporter.onCreateOrderFailedWithCode(106, 2);
                } else {
                    orderCallback.onSuccess(orderResult);
                    PayEventReporter.onCreateOrderSucceeded();
                }
            }
        });
    }

    /**
     * Uses the same status mapping as GalaxyPayApi.queryGalaxyOrderStatus: PAID gives 0, any other
     * trade_status gives 104 with the status as the message, and a missing data object gives 102
     * with the exception text. Unlike the galaxy version, it sends the user's open id and login
     * token.
     */
    public static void queryOrderStatus(String orderNo, final LGPayCallback callback) {
        ACoreRequestPost coreNetRequestPost = (ACoreRequestPost) CoreNetClient
                .post(PayUrls.ORDER_STATUS_PATH)
                .param("type", "CLIENT")
                .param("app_id", AppIdManager.lgAppID())
                .param("user_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("token", LGAccountDataUtil.getLoginToken())
                .param("order_no", orderNo);
        coreNetRequestPost.api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
            @Override
            public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                if (callback != null) {
                    callback.onPayResult(response.code(), response.message());
                }
            }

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
