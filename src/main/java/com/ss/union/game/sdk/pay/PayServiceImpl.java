/*
 * Runs the client-side payment flow. Both tryPay overloads check SDK, login and order fields, wrap
 * the caller's callback so each result is logged and reported, and pass an order string to doPay.
 * doPay throttles attempts against the shared lastPayTime field and checks the app, user, token
 * and device ids. It then either queries the galaxy balance, when
 * DanJuanUtils.isRunningDanJuanVirtual() is true for a non-visitor, or goes to createOrderAndPay,
 * which may show a real-name prompt that re-enters doPay before it creates the order and shows the
 * payment UI. queryPaySupport asks the server whether an amount can be paid, after the same init
 * and login gate.
 */
package com.ss.union.game.sdk.pay;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.common.BehaviourCheckReporter;
import com.ss.union.game.sdk.core.base.utils.DanJuanUtils;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;
import com.ss.union.game.sdk.pay.network.PayRemoteApi;
import com.ss.union.game.sdk.pay.callback.CheckoutPayModeCallBack;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.callback.ILGPayService;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.callback.LGPayGalaxySupportCallback;
import com.ss.union.game.sdk.pay.callback.LGPaySupportCallback;
import com.ss.union.game.sdk.pay.callback.PayTipsForUnnamedCallback;
import com.ss.union.game.sdk.pay.callback.PayTipsForYoungCallback;
import com.ss.union.game.sdk.pay.fragment.GalaxyPayFragment;
import com.ss.union.game.sdk.pay.fragment.PayFragment;
import com.ss.union.game.sdk.pay.fragment.PayTipsForUnnamedFragment;
import com.ss.union.game.sdk.pay.fragment.PayTipsForYoungFragment;
import com.ss.union.game.sdk.pay.model.CreateOrderResult;
import com.ss.union.game.sdk.pay.analytics.PayEventReporter;
import com.ss.union.game.sdk.pay.util.PayLogger;
import com.ss.union.game.sdk.pay.util.PaySignUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayServiceImpl implements ILGPayService {
    /**
     * Shared instance; every payment attempt made through it is throttled against its lastPayTime.
     */
    static final PayServiceImpl INSTANCE = new PayServiceImpl();

    /**
     * Minimum gap in milliseconds between two attempts that doPay accepts.
     */
    private static final int MIN_INTERVAL_MS = 1000;
    /**
     * Time of the last accepted attempt. Starting at 0 lets the first call pass, since the current
     * time minus 0 is far above 1000.
     */
    private long lastPayTime = 0L;
    @Override
    public void tryPay(final String appOrderId, final String subject,
                       final long totalAmount, final String notifyUrl, String productId, final String body, long tradeTime,
                       int validTime, final String customCallbackInfo, final LGPayCallback callback) {
        PayLogger.log("pay start 1");
        PayEventReporter.reportPayRequest(ConfigManager.AppConfig.appName());
        // report
        PayEventReporter.logPayRequest(true, totalAmount);
        // With no callback there is nowhere to send a result, so the call ends after logging.
        if (callback == null) {
            PayLogger.log("pay callback cannot be null");
            return;
        }
        // Each result is logged, reported with this amount and forwarded to the caller. Any code
        // other than 0 is also passed to the behaviour-check reporter.
        final LGPayCallback wrappedCallback = new LGPayCallback() {
            @Override
            public void onPayResult(int code, String msg) {
                PayLogger.log("pay result: code = " + code + " msg = " + msg);
                PayEventReporter.logPayResult(true, totalAmount, code, msg);
                callback.onPayResult(code, msg);
                if (code != 0) {
                    BehaviourCheckReporter.handlePayApiError(code, msg);
                }
            }
        };
        // A true return means validatePayParams has already answered through the callback, so the
        // caller only stops. The pay key is required here because this overload signs the order
        // locally.
        if (validatePayParams(appOrderId, subject, totalAmount, notifyUrl, ConfigManager.PayConfig.getPayKey(), true, wrappedCallback)) {
            return;
        }

        // The amount is turned into a decimal string, so 600 becomes "600". The signature is tied
        // to the current user's open id.
        String sign = PaySignUtil.buildPayParams(LGAccountDataUtil.getCurrentUserOpenId(), appOrderId, subject, ""+totalAmount, notifyUrl, productId, body, tradeTime, validTime, customCallbackInfo, "");
        // An empty result means signing failed, which is reported as code 103 before any network
        // step.
        if (TextUtils.isEmpty(sign)) {
            wrappedCallback.onPayResult(103, "生成签名信息失败，请检查参数");
            PayEventReporter.onCreateOrderFailed(103);
            return;
        }
        doPay(sign, wrappedCallback);
    }

    @Override
    public void tryPay(final String orderInfo, final LGPayCallback callback) {
        PayLogger.log("pay start 2");
        PayEventReporter.reportPayRequest(ConfigManager.AppConfig.appName());
        if (callback == null) {
            PayLogger.log("pay callback cannot be null");
            return;
        }

        // The wrapper parses orderInfo again on every result to recover total_amount. A parse
        // failure only skips the report, and the caller still receives the result.
        final LGPayCallback wrappedCallback = new LGPayCallback() {
            @Override
            public void onPayResult(int code, String msg) {
                PayLogger.log("pay result: code = " + code + " msg = " + msg);
                try {
                    JSONObject obj = new JSONObject(orderInfo);
                    long amount = obj.optLong("total_amount");
                    PayEventReporter.logPayResult(true, amount, code, msg);
                } catch (Throwable throwable) {                }
                callback.onPayResult(code, msg);
                if (code != 0) {
                    BehaviourCheckReporter.handlePayApiError(code, msg);
                }
            }
        };

        try {
            JSONObject obj = new JSONObject(orderInfo);
            // Fields are read with opt methods, so a missing key yields "" or 0. Those values then
            // fail the empty or non-positive checks.
            if (validatePayParams(
                    obj.optString("order_no"),
                    obj.optString("subject"),
                    obj.optLong("total_amount"),
                    obj.optString("notify_url"),
                    null,
                    false,
                    wrappedCallback)) {
                return;
            }
            // Unlike the other overload, the request amount is logged only after validation
            // passes.
            PayEventReporter.logPayRequest(true, obj.optLong("total_amount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPay(orderInfo, wrappedCallback);
    }

    /**
     * Returns true when the attempt is too close to the last accepted one. For example, with a
     * last attempt at 10,000 ms, a call at 10,600 gives 600 < 1000 and is rejected, while a call
     * at 11,200 passes and becomes the new timestamp. A rejected call does not move the timestamp.
     */
    private boolean checkTooFrequent() {
        if (System.currentTimeMillis() - lastPayTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastPayTime = System.currentTimeMillis();
        return false;
    }

    private void doPay(String orderInfo, LGPayCallback callback) {
        // A throttled attempt returns here without calling the callback.
        if (checkTooFrequent()) {
            return;
        }
        if (checkPayEnv(orderInfo, callback)) {
            return;
        }
        // The galaxy path is taken only when both conditions hold. Visitors and other environments
        // go straight to order creation.
        if (DanJuanUtils.isRunningDanJuanVirtual() && !LGAccountDataUtil.isVisitor()) {
            checkoutGalaxyMode(callback, orderInfo);
        } else {
            String mAppId = AppIdManager.lgAppID();
            String mOpenId = LGAccountDataUtil.getCurrentUserOpenId();
            String mLoginToken = LGAccountDataUtil.getLoginToken();
            String mDid = AppLogManager.getInstance().getDid();
            createOrderAndPay(mAppId, mOpenId, mLoginToken, mDid, orderInfo, callback);
        }
    }

    /**
     * Returns true once it has stopped the flow and answered the callback. The order-requested
     * event fires first, so each 103 failure below is paired with it.
     */
    private boolean checkPayEnv(String orderInfo, LGPayCallback callback) {
        if (callback == null) {
            return true;
        }
        PayEventReporter.onCreateOrderRequested();
        if (TextUtils.isEmpty(orderInfo)) {
            callback.onPayResult(103, "生成签名信息失败，请检查参数");
            PayEventReporter.onCreateOrderFailed(103);
            return true;
        }

        String mAppId = AppIdManager.lgAppID();
        String mOpenId = LGAccountDataUtil.getCurrentUserOpenId();
        String mLoginToken = LGAccountDataUtil.getLoginToken();
        String mDid = AppLogManager.getInstance().getDid();
        // Only the first missing value is named, checked in the order app_id, open_id, token,
        // device_id.
        String errorParams = null;
        if (TextUtils.isEmpty(mAppId)) {
            errorParams = "app_id";
        } else if (TextUtils.isEmpty(mOpenId)) {
            errorParams = "open_id";
        } else if (TextUtils.isEmpty(mLoginToken)) {
            errorParams = "token";
        } else if (TextUtils.isEmpty(mDid)) {
            errorParams = "device_id";
        }
        if (!TextUtils.isEmpty(errorParams)) {
            callback.onPayResult(103,
                    String.format("创建订单参数 %s 获取失败,请稍后重试.", errorParams));
            PayEventReporter.onCreateOrderFailed(103);
            return true;
        }
        return false;
    }

    /**
     * Returns true when it takes over the flow, which happens when pay anti-addiction is enabled
     * and identity is not validated. Success runs doPay again from the start, repeating the
     * throttle and environment checks. Cancel ends the payment with code 104.
     */
    private boolean checkAntiAddiction(final String params, final LGPayCallback callback) {
        if (GameOptionConfig.GameOption.AntiAddiction.Pay.isEnableAntiAddiction() && !LGAccountDataUtil.isIdentifyValidated()) {
            PayEventReporter.onGoCertifyShown();
            PayLogger.log("pay PayTipsForUnnamedFragment show");
            PayTipsForUnnamedFragment.show(new PayTipsForUnnamedCallback() {
                @Override
                public void onSuccess(boolean isValid, boolean isAdult) {
                    // The isValid and isAdult flags are only logged; the retry goes through doPay
                    // either way.
                    PayLogger.log("pay PayTipsForUnnamedFragment success isValid " + isValid + " isAdult " + isAdult);
                    doPay(params, callback);
                }

                @Override
                public void onCancel() {
                    PayLogger.log("pay PayTipsForUnnamedFragment cancel ");
                    callback.onPayResult(104, "");
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Reads the product and amount from the order JSON, then asks the server for the galaxy
     * balance before offering that mode.
     */
    private void checkoutGalaxyMode(final LGPayCallback callback, final String orderInfo) {
        PayLogger.log("pay checkoutGalaxyPayMode start");
        long totalAmount = 0;
        String productId = "";
        String subject = "";
        // On a parse failure the defaults stay, so the empty product_id check below ends the flow
        // with code 103.
        try {
            JSONObject obj = new JSONObject(orderInfo);
            totalAmount = obj.optLong("total_amount");
            productId = obj.optString("product_id");
            subject = obj.optString("subject");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(productId)) {
            callback.onPayResult(103,
                    String.format("小鱼币请求参数 %s 为空，检查product_id", productId));
            return;
        }
        if (TextUtils.isEmpty(subject)) {
            callback.onPayResult(103,
                    String.format("小鱼币请求参数 %s 为空，检查subject", subject));
            return;
        }

        // onSupport leads to the mode-choice screen. onResponse covers the failure side and falls
        // back to the normal order flow, so a failed balance query does not fail the payment.
        PayRemoteApi.checkGalaxyBalance(productId, subject, totalAmount, new LGPayGalaxySupportCallback() {
            @Override
            public void onSupport(int available, int productNeed) {
                PayLogger.log("pay queryGalaxyPaySupport success money " + available + " cost " + productNeed);
                showGalaxyPay(orderInfo, available, productNeed, callback);
            }

            @Override
            public void onResponse(int code, String msg) {
                PayLogger.log("pay queryGalaxyPaySupport failure code " + code + " msg " + msg);
                // The ids are read again at callback time rather than captured earlier.
                String mAppId = AppIdManager.lgAppID();
                String mOpenId = LGAccountDataUtil.getCurrentUserOpenId();
                String mLoginToken = LGAccountDataUtil.getLoginToken();
                String mDid = AppLogManager.getInstance().getDid();
                createOrderAndPay(mAppId, mOpenId, mLoginToken, mDid, orderInfo, callback);
            }
        });
    }

    /**
     * Shows the galaxy dialog with the available balance and the product cost. The user's choice
     * decides whether payment goes through payByGalaxy or through the normal order flow.
     */
    private void showGalaxyPay(final String orderInfo, int money, int cost, final LGPayCallback callback) {
        GalaxyPayFragment.show(orderInfo, money, cost, new LGPayCallback() {
            @Override
            public void onPayResult(int code, String msg) {
                PayLogger.log("pay GalaxyPayFragment onPayResult code " + code + " msg " + msg);
                callback.onPayResult(code, msg);
            }
        }, new CheckoutPayModeCallBack() {
            @Override
            public void onCheckoutGalaxyPayMode() {
                PayLogger.log("pay queryGalaxyPaySupport onCheckoutGalaxyPayMode");
                // The galaxy payment reports straight to the wrapped caller callback, without
                // passing through createOrderAndPay.
                PayRemoteApi.payByGalaxy(orderInfo, callback);
            }

            @Override
            public void onCheckoutNativePayMode() {
                PayLogger.log("pay queryGalaxyPaySupport onCheckoutNativePayMode");
                // Choosing the normal mode reads the ids again and continues as if no galaxy
                // option existed, including the anti-addiction check.
                String mAppId = AppIdManager.lgAppID();
                String mOpenId = LGAccountDataUtil.getCurrentUserOpenId();
                String mLoginToken = LGAccountDataUtil.getLoginToken();
                String mDid = AppLogManager.getInstance().getDid();
                createOrderAndPay(mAppId, mOpenId, mLoginToken, mDid, orderInfo, callback);
            }
        });
    }

    /**
     * Every normal-mode path ends here. The ids are passed in by the caller and read just before
     * the call.
     */
    private void createOrderAndPay(
            String mAppId, String mOpenId, String mLoginToken, String mDid,
            final String params, final LGPayCallback callback) {

        PayLogger.log("pay checkoutNativePayMode start");
        // Placed here so that all routes to order creation face the real-name prompt.
        if (checkAntiAddiction(params, callback)) {
            return;
        }

        PayLogger.log("pay createOrder start");
        PayRemoteApi.createOrder(mAppId, mOpenId, mLoginToken, mDid, params, new CreateOrderCallback() {
            @Override
            public void onSuccess(CreateOrderResult data) {
                PayLogger.log("pay createOrder success " + data.msg);
                PayEventReporter.onSdkOrderCreated(data.payOrderType);
                // The payment screen gets the message, order type and code returned by order
                // creation. Its result goes to the caller unchanged.
                PayFragment.show(data.msg, data.payOrderType, data.code, new LGPayCallback() {
                    @Override
                    public void onPayResult(int code, String msg) {
                        callback.onPayResult(code, msg);
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String msg) {
                PayLogger.log("pay createOrder fail code " + code + " msg " + msg);
                // These three codes open the minors tip. The caller's result waits until the tip
                // is closed, then carries the original code and message.
                if (61002 == code || 61003 == code || 61004 == code) {
                    PayEventReporter.onPayFailShown();
                    PayLogger.log("pay  PayTipsForYoungFragment show");
                    PayTipsForYoungFragment.show(new PayTipsForYoungCallback() {
                        @Override
                        public void onClose() {
                            PayLogger.log("pay  PayTipsForYoungFragment close");
                            callback.onPayResult(code, msg);
                        }
                    });
                } else {
                    callback.onPayResult(code, msg);
                }
            }
        });
    }

    @Override
    public String generateSign(String appId, String appOrderId, String subject, String totalAmount,
                               String notifyUrl, String productId, String body, long tradeTime, int validTime, String customCallbackInfo,
                               String outArgs) {
        // Builds the same signed string tryPay builds, using the current user's open id.
        // totalAmount is already a string here, so the concatenation leaves it unchanged.
        return PaySignUtil.buildPayParams(LGAccountDataUtil.getCurrentUserOpenId(), appOrderId, subject, ""+totalAmount, notifyUrl, productId, body, tradeTime, validTime, customCallbackInfo, "");
    }

    /**
     * Returns true after reporting the first failed check through the callback. Checks run in this
     * order: SDK init (code -204, with no failure event), then login plus open id (101), then
     * fields. Because only the first failing field is named, an order with an empty subject and an
     * amount of 0 reports only the subject.
     */
    private boolean validatePayParams(final String appOrderId, final String subject, final long totalAmount,
                                      final String notifyUrl, final String payKey, boolean
                                              validatePayKey,
                                      LGPayCallback callback) {
        if (callback == null) {
            return true;
        }

        if (!LGSDKCore.isSdkInitSuccess()) {
            callback.onPayResult(-204,
                    "SDK还未初始化完成");
            return true;
        } else if (!LGAccountDataUtil.isLogined() || TextUtils.isEmpty(LGAccountDataUtil.getCurrentUserOpenId())) {
            callback.onPayResult(101,
                    "无法支付，请登录后再调用支付");
            PayEventReporter.onCreateOrderFailed(101);
            // 登录错误 -- end
            return true;
        } else {
            String errorParams = null;
            if (TextUtils.isEmpty(appOrderId)) {
                errorParams = "order_no 不能为空";
            } else if (TextUtils.isEmpty(subject)) {
                errorParams = "subject 不能为空";
            } else if (TextUtils.isEmpty(notifyUrl)) {
                errorParams = "notify_url 不能为空";
            } else if (validatePayKey && TextUtils.isEmpty(payKey)) {
                errorParams = "pay_key 不能为空";
            } else if (totalAmount <= 0) {
                errorParams = "支付金额必须大于 0";
            }
            if (!TextUtils.isEmpty(errorParams)) {
                callback.onPayResult(103,
                        String.format("支付请求参数检查 %s，请稍后重试。", errorParams));
                // 其他错误 end
                PayEventReporter.onCreateOrderFailed(103);
                return true;
            }
        }
        return false;
    }

    @Override
    public void queryPaySupport(final long amount, final LGPaySupportCallback
            callback) {
        PayLogger.log("queryPaySupport start");
        if (callback == null) {
            PayLogger.log("pay callback cannot be null");
            return;
        }
        // Wrapped so that both the local rejections below and the server answer are logged.
        final LGPaySupportCallback wrappedCallback = new LGPaySupportCallback() {
            @Override
            public void onResponse(int code, String msg) {
                PayLogger.log("queryPaySupport result: code = " + code + " msg = " + msg);
                callback.onResponse(code, msg);
            }
        };
        if (!LGSDKCore.isSdkInitSuccess()) {
            wrappedCallback.onResponse(-204,
                    "SDK还未初始化完成");
            // sdk_init错误 -- end
            return;
        } else if (!LGAccountDataUtil.isLogined()) {
            wrappedCallback.onResponse(101,
                    "当前未登录，不可支付，请先登录.");
            // 登录错误 -- end
            return;
        }else if(amount <= 0){
            // A non-positive amount gets code 4 locally, without a network call.
            wrappedCallback.onResponse(4,
                    "输入金额必须大于0");
            return;
        }
        // The remote check answers through the wrapped callback with its own code and message.
        PayRemoteApi.checkCanBePaid(amount, wrappedCallback);
    }
}
