package com.ss.union.game.sdk.pay.model;

import org.json.JSONObject;

/**
 * The data of a create-order reply: the SDK's order number ("order_no"), the pay channel's trade number
 * ("trade_no") and the cashier page ("pay_url"). The account cashier takes them as msg (page),
 * payOrderType (order) and code (trade); the no-account cashier as payParams, orderId and tradeNo.
 */
public class CreateOrderResult {
    public String orderNo;
    public String tradeNo;

    public String msg;
    public String payOrderType;
    public String code;

    public String orderId;
    public String payParams;

    public static CreateOrderResult fromJson(JSONObject data) {
        CreateOrderResult result = new CreateOrderResult();
        if (data == null) {
            return result;
        }
        result.orderNo = data.optString("order_no");
        result.tradeNo = data.optString("trade_no");
        result.msg = data.optString("pay_url");
        result.payOrderType = result.orderNo;
        result.code = result.tradeNo;
        result.orderId = result.orderNo;
        result.payParams = result.msg;
        return result;
    }
}
