/*
 * Runs a payment for players who have no SDK account. It checks the caller's order fields, then
 * either builds an MD5-signed parameter string or takes a caller-supplied JSON string as is. It
 * then asks GalaxyPayApi to create an order and, on success, opens NoAccountPayFragment to finish
 * the payment. Both tryPayNoAccount entry points wrap the caller's callback, so each result is
 * logged and reported before it is passed on. The check methods return true to stop the flow, and
 * they first send a failure code when a callback exists. The single shared INSTANCE holds the last
 * accepted request time, so the one-second limit covers both entry points.
 */
package com.ss.union.game.sdk.pay;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.pay.model.CreateOrderResult;
import com.ss.union.game.sdk.pay.analytics.PayEventReporter;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.callback.IPayNoAccountService;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.util.PayLogger;
import com.ss.union.game.sdk.pay.util.PaySignUtil;
import com.ss.union.game.sdk.pay.fragment.NoAccountPayFragment;
import com.ss.union.game.sdk.pay.network.GalaxyPayApi;

import org.json.JSONException;
import org.json.JSONObject;

public class NoAccountPayService implements IPayNoAccountService {

    /**
     * Shortest gap between accepted order requests, in milliseconds, as enforced by
     * isRequestTooFrequent.
     */
    private static final int MIN_INTERVAL_MS = 1000;

    /**
     * Shared instance handed out by PayNoAccountManager, so every caller shares its lastCallTime.
     */
    static final NoAccountPayService INSTANCE = new NoAccountPayService();

    /**
     * Time of the last request that passed the rate limit; starting at 0 lets the first request
     * through.
     */
    private long lastCallTime = 0;

    /**
     *
     * @param orderNo         [必填]，游戏内订单号
     * @param subject         [必填]，商品标题
     * @param amount          [必填]，商品价格
     * @param notifyUrl       [必填]，接收发货通知的地址
     * @param customCallbackInfo [选填]，透传参数
     */
    @Override
    public void tryPayNoAccount(String cpUserId, String orderNo, String subject, long amount, String notifyUrl, String productId, String body, long tradeTime, int validTime, String customCallbackInfo, LGPayCallback callback) {
        // The request events are reported before the null-callback check, so they are sent even
        // when the call is dropped.
        PayLogger.log("no account pay start 1");
        PayEventReporter.reportPayRequest(ConfigManager.AppConfig.appName());
        PayEventReporter.logPayRequest(false, amount);
        if (callback == null) {
            PayLogger.log("no account pay callback cannot be null");
            return;
        }

        // Logs and reports every result with the original amount before it forwards the result to
        // the caller.
        LGPayCallback wrappedCallback = new LGPayCallback() {
            @Override
            public void onPayResult(int code, String msg) {
                PayLogger.log("no account pay result: code = " + code + " msg = " + msg);
                PayEventReporter.logPayResult(false, amount , code ,msg);
                callback.onPayResult(code, msg);
            }
        };

        // A true result means a failure was already sent to wrappedCallback; on this path the
        // configured pay key must be non-empty.
        if (checkPayParams(cpUserId, orderNo, subject, amount, notifyUrl, ConfigManager.PayConfig.getPayKey(), true, wrappedCallback)){
            return;
        }

        // The amount is passed as decimal text, so 600 becomes "600"; the returned signed string
        // is what goes to the order API as the sign.
        String sign = PaySignUtil.buildCpPayParams(cpUserId, orderNo, subject, amount + "", notifyUrl, productId, body, tradeTime, validTime ,customCallbackInfo, "MD5");
        if (TextUtils.isEmpty(sign)){
            wrappedCallback.onPayResult(103, "生成签名信息失败，请检查参数");
            PayEventReporter.onCreateOrderFailed(103);
            return;
        }
        checkAndCreateOrder(cpUserId, sign, wrappedCallback);
    }

    /**
     * Variant that takes ready-made JSON parameters; fields are read with optString/optLong, so
     * missing ones become empty or 0 and fail the checks below.
     */
    @Override
    public void tryPayNoAccount(String jsonParams, LGPayCallback callback) {
        PayLogger.log("no account pay start 2");
        PayEventReporter.reportPayRequest(ConfigManager.AppConfig.appName());

        if (callback == null) {
            PayLogger.log("no account pay callback cannot be null");
            return;
        }

        LGPayCallback wrappedCallback = new LGPayCallback() {
            @Override
            public void onPayResult(int code, String msg) {
                PayLogger.log("no account pay result: code = " + code + " msg = " + msg);
                // The amount is parsed again from jsonParams for reporting only; any parse error
                // is ignored so the caller still gets the result.
                try{
                    PayEventReporter.logPayResult(false, new JSONObject(jsonParams).optLong("total_amount") ,code ,msg);
                }catch (Throwable ignored){}
                callback.onPayResult(code, msg);
            }
        };

        String cp_user_id = null;
        try{
            JSONObject jsonObject = new JSONObject(jsonParams);
            cp_user_id= jsonObject.optString("cp_user_id");
            // need_pay_key is false, so no pay key is checked on this path.
            if (checkPayParams(cp_user_id, jsonObject.optString("order_no"), jsonObject.optString("subject"), jsonObject.optLong("total_amount"), jsonObject.optString("notify_url"), null, false, wrappedCallback)) {
                return;
            }
            // Reached only after the checks pass, while the other entry point logs the request
            // before checking.
            PayEventReporter.logPayRequest(false,jsonObject.optLong("total_amount"));
        }catch (JSONException e){
            e.printStackTrace();
        }

        // jsonParams is sent on unchanged as the sign.
        checkAndCreateOrder(cp_user_id, jsonParams, wrappedCallback);
    }

    /**
     * Builds the same MD5 parameter string as the first entry point, with body set to null.
     */
    @Override
    public String generateSignNoAccount(String app_id, String cp_user_id, String order_no, String amount, String subject, String product_id,
                                        String notify_url, long trade_time, int valid_time, String custom_callback_info, String pay_key) {
        return PaySignUtil.buildCpPayParams(cp_user_id, order_no, subject, amount + "", notify_url, product_id, null, trade_time, valid_time ,custom_callback_info, "MD5");
    }


    private void checkAndCreateOrder(String cp_user_id, String sign, LGPayCallback callback) {
        // a.check
        if (isRequestTooFrequent()) {
            return;
        }
        // Runs after the rate limit, so a request that fails these checks still counts as the last
        // accepted call.
        if (checkAppParams(sign, callback)) {
            return;
        }

        // b.create order then pay
        createOrderAndPay(AppIdManager.lgAppID(), cp_user_id, AppLogManager.getInstance().getDid(), sign, callback);
    }

    // Utils

    private boolean checkAppParams(String sign, LGPayCallback callback) {
        // Returns true to stop the flow; when a callback exists, a 103 failure is delivered and
        // reported first.
        if (callback == null) {
            return true;
        }
        // The request is counted before validation, so any failure below follows a request event.
        PayEventReporter.onCreateOrderRequested();
        if (TextUtils.isEmpty(sign)){
            callback.onPayResult(103, "生成签名信息失败，请检查参数");
            PayEventReporter.onCreateOrderFailed(103);
            return true;
        }
        boolean checkResult;
        String invalidParam = null;
        String appId = AppIdManager.lgAppID();
        String deviceId = AppLogManager.getInstance().getDid();
        // app_id is checked before device_id, so only the first missing one is named in the
        // message.
        if (TextUtils.isEmpty(appId)) {
            checkResult = false;
            invalidParam = "app_id";
        } else if (TextUtils.isEmpty(deviceId)) {
            checkResult = false;
            invalidParam = "device_id";
        } else {
            checkResult = true;
        }
        if (!checkResult) {
            //参数非法
            callback.onPayResult(103,
                    String.format("创建订单参数 %s 获取失败,请稍后重试.", invalidParam));
            PayEventReporter.onCreateOrderFailed(103);

            return true;
        }
        return false;
    }


    /**
     * app_id and device_id come from the same sources that checkAppParams has just checked.
     */
    private void createOrderAndPay(String app_id, String cp_user_id, String device_id, String sign, LGPayCallback callback) {
        PayLogger.log("pay checkoutNativePayMode start");

        PayLogger.log("pay createOrder start");
        // Server failures reach the caller with the server's code and message unchanged.
        GalaxyPayApi.createGalaxyOrder(app_id, device_id, sign, new CreateOrderCallback() {

            @Override
            public void onFailure(int code, String msg) {
                PayLogger.log("pay createOrder fail code " + code + " msg " + msg);
                callback.onPayResult(code, msg);
            }

            @Override
            public void onSuccess(CreateOrderResult result) {
                PayLogger.log("pay createOrder success " + result.orderId);
                PayEventReporter.onSdkOrderCreated(result.tradeNo);
                // The payment UI takes over from here, and its result is forwarded to the wrapped
                // callback, which logs and reports it.
                NoAccountPayFragment.show(result.orderId, result.tradeNo, result.payParams, cp_user_id, new LGPayCallback() {
                    @Override
                    public void onPayResult(int code, String msg) {
                        callback.onPayResult(code, msg);
                    }
                });
            }
        });
    }

    /**
     * Returns true when the flow must stop; need_pay_key decides whether pay_key must be
     * non-empty.
     */
    private boolean checkPayParams(String cp_user_id, String order_no, String subject, long amount, String notifyUrl, String pay_key, boolean need_pay_key, LGPayCallback callback) {
        if (callback == null){
            return true;
        }

        // When the SDK has not finished initialising, -204 is reported before any field is
        // examined.
        if (!LGSDKCore.isSdkInitSuccess()){
            callback.onPayResult(-204, "SDK还未初始化完成");
            return true;
        }
        // Holds the first rule that fails; the checks run in a fixed order, so an empty subject
        // with amount 0 reports only the subject.
        String vaild_param = null;
        if (TextUtils.isEmpty(cp_user_id)){
            vaild_param = "cp_user_id 不能为空";
        }else if (TextUtils.isEmpty(order_no)){
            vaild_param = "order_no 不能为空";
        }else if (TextUtils.isEmpty(subject)){
            vaild_param = "subject 不能为空";
        }else if (TextUtils.isEmpty(notifyUrl)){
            vaild_param = "notify_url 不能为空";
        }else if (need_pay_key && TextUtils.isEmpty(pay_key)){
            vaild_param = "pay_key 不能为空";
        }else if (amount <= 0){
            vaild_param = "支付金额必须大于 0";

        }
        // Any message set above produces code 103 with that message embedded in the text.
        if (!TextUtils.isEmpty(vaild_param)){
            callback.onPayResult(103, String.format("支付请求参数检查 %s，请稍后重试。", vaild_param));
            PayEventReporter.onCreateOrderFailed(103);

            return true;
        }

        return false;
    }

    /**
     * 提交与上次支付间隔1s
     *
     * @return true === 提交频率太快
     */
    private boolean isRequestTooFrequent() {
        // For example, last accepted at 5000 ms and now 5600 ms: 600 < 1000, so the request is too
        // frequent.
        if (System.currentTimeMillis() - lastCallTime < MIN_INTERVAL_MS) {
            return true;
        }
        // Updated only for accepted requests, so rejected calls do not extend the window.
        lastCallTime = System.currentTimeMillis();
        return false;
    }


}
