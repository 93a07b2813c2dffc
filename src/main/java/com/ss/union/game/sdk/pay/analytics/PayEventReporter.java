/*
 * Sends payment-flow analytics events through three channels. The first is PageStater.V1 calls
 * that take an event name, a label and optional result and code arguments. The second is
 * PageStater.onEvent with a one-entry string map under one of two event names. The third is
 * AppLog.onEventV3 with a JSON object. Every method is static, builds its payload fresh on each
 * call and keeps no state, so the pay screens and network callbacks can call them in any order.
 */
package com.ss.union.game.sdk.pay.analytics;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayEventReporter {

    /**
     * Event name shared by the pay request, certification dialog and pay-failure map events below;
     * each of those maps holds a single key (pay_request, pay_show or pay_click), and that key's
     * value tells the events apart.
     */
    private static final String PAY_EVENT_NAME = "ohayoo_sdk_pay";

    /**
     * Event name used only by the created-order report, whose map is keyed by created_sdkorderno.
     */
    private static final String IAP_EVENT_NAME = "ohayoo_sdk_iap";

    public static void onCashierDeskShown() {
        PageStater.V1.onEvent("window_show", "cashier_desk_window");
    }

    public static void onCreateOrderRequested() {
        PageStater.V1.onEvent("create_order", "call_server_create_order");
    }

    public static void onCreateOrderFailed(int errorCode) {
        PageStater.V1.onEvent("create_order_result", "client_create_order_result", "fail", errorCode);
    }

    /**
     * The second code identifies the failure source. The network classes pass 0 for an empty HTTP
     * body, 1 for a server error, 2 for a success reply without an order number and 3 for any
     * other response problem.
     */
    public static void onCreateOrderFailedWithCode(int errorCode, int code) {
        PageStater.V1.onEvent("create_order_result", "client_create_order_result", "fail", errorCode, code);
    }

    public static void onCreateOrderSucceeded() {
        PageStater.V1.onEvent("create_order_result", "client_create_order_result", "success");
    }

    /**
     * A null order number is stored as it is, since HashMap accepts null values.
     */
    public static void onSdkOrderCreated(String sdkOrderNo) {
        Map<String, String> extra = new HashMap<>();
        extra.put("created_sdkorderno", sdkOrderNo);
        PageStater.onEvent(IAP_EVENT_NAME, extra);
    }

    public static void onCancelPayClicked() {
        PageStater.V1.onEvent("click_button", "click_cancel_pay");
    }

    public static void onCancelPayClickedDetail(String msg, int code) {
        PageStater.V1.onEvent("click_button", "click_cancel_pay", msg, code);
    }

    public static void reportPayResult(String statusCode, int errorCode) {
        PageStater.V1.onEvent("pay_result", "client_pay_result", statusCode, errorCode);
    }

    public static void reportPayRequest(String type) {
        Map<String, String> extra = new HashMap<>();
        extra.put("pay_request", type);
        PageStater.onEvent(PAY_EVENT_NAME, extra);
    }

    public static void onGoCertifyShown() {
        Map<String, String> extra = new HashMap<>();
        extra.put("pay_show", "go_certify_show");
        PageStater.onEvent(PAY_EVENT_NAME, extra);
    }

    public static void onRealnameCertifyShown() {
        Map<String, String> extra = new HashMap<>();
        extra.put("pay_show", "realname_certify_show");
        PageStater.onEvent(PAY_EVENT_NAME, extra);
    }

    public static void onPayFailShown() {
        Map<String, String> extra = new HashMap<>();
        extra.put("pay_show", "pay_fail_show");
        PageStater.onEvent(PAY_EVENT_NAME, extra);
    }

    public static void onCancelGoCertify() {
        Map<String, String> extra = new HashMap<>();
        extra.put("pay_click", "cancel_go_certify");
        PageStater.onEvent(PAY_EVENT_NAME, extra);
    }

    public static void onClickGoCertify() {
        Map<String, String> extra = new HashMap<>();
        extra.put("pay_click", "click_go_certify");
        PageStater.onEvent(PAY_EVENT_NAME, extra);
    }

    public static void onCertifyReturn() {
        Map<String, String> extra = new HashMap<>();
        extra.put("pay_click", "certify_return");
        PageStater.onEvent(PAY_EVENT_NAME, extra);
    }

    /**
     * Maps the account flag to ACCOUNT or NO_ACCOUNT; the catch of Throwable means no exception
     * from building or sending the event reaches the caller.
     */
    public static void logPayRequest(boolean hasAccount, long amount) {
        try {
            JSONObject extra = new JSONObject();
            extra.put("action", "pay_request");
            extra.put("pay_type", hasAccount ? "ACCOUNT" : "NO_ACCOUNT");
            extra.put("pay_amount", amount);
            AppLog.onEventV3("lg_pay_event", extra);
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Same payload as logPayRequest plus the result code and message; a null errorMsg makes
     * JSONObject.put remove the key, so pay_msg is then absent.
     */
    public static void logPayResult(boolean hasAccount, long amount, int code, String errorMsg) {
        try {
            JSONObject extra = new JSONObject();
            extra.put("action", "pay_result");
            extra.put("pay_type", hasAccount ? "ACCOUNT" : "NO_ACCOUNT");
            extra.put("pay_amount", amount);
            extra.put("pay_code", code);
            extra.put("pay_msg", errorMsg);
            AppLog.onEventV3("lg_pay_event", extra);
        } catch (Throwable e) {
            //ignore
        }
    }
}
