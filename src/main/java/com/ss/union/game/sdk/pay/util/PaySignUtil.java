/*
 * Builds the JSON order parameters for two payment flows and signs them with MD5 when a pay key is
 * configured. Both builders write the same field set apart from the user-id key. They fill
 * defaults for body, trade time, valid time, callback info and sign type, then call signJson.
 * signJson sorts the fields into a TreeMap and hands them to signMap, which builds the keyed
 * digest that md5Hex turns into hex. Both return the JSON text, or null if anything throws while
 * building.
 */
package com.ss.union.game.sdk.pay.util;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.base.config.ConfigManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class PaySignUtil {

    /**
     * Open_id flow; unlike buildCpPayParams, missing fields other than open_id are left out
     * without a log line.
     */
    public static String buildPayParams(

                                        String open_id,
                                        String order_id,
                                        String product_desc,
                                        String productPrice,
                                        String notifyUrl,
                                        String productId,
                                        String body,
                                        long paymentTimeStamp,
                                        int paymentTimeLimit,
                                        String extraParams,
                                        String signType
    ) {
        JSONObject jsonObject = new JSONObject();
        try {

            // A missing open_id is only logged; the parameters are still built and signed without
            // it.
            if (!TextUtils.isEmpty(open_id)) {
                jsonObject.put("open_id", open_id);
            } else {
                PayLogger.logPay("open_id 为空");
            }
            if (!TextUtils.isEmpty(order_id)) {
                jsonObject.put("order_no", order_id);
            }
            if (!TextUtils.isEmpty(product_desc)) {
                jsonObject.put("subject", product_desc);
            }
            if (!TextUtils.isEmpty(productPrice)) {
                // A price that is not a whole number, such as "9.99", throws NumberFormatException
                // here; it is caught, so total_amount is left out and building goes on.
                try {
                    jsonObject.put("total_amount", Long.parseLong(productPrice));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(notifyUrl)) {
                jsonObject.put("notify_url", notifyUrl);
            }
            if (!TextUtils.isEmpty(productId)) {
                jsonObject.put("product_id", productId);
            }
            if (!TextUtils.isEmpty(body)) {
                jsonObject.put("body", body);
            } else {
                // body and custom_callback_info are always written, as "" when not given, so both
                // always take part in the signature.
                jsonObject.put("body", "");
            }
            // A non-positive timestamp becomes the current epoch milliseconds, and a non-positive
            // limit becomes 600.
            if (paymentTimeStamp <= 0) {
                paymentTimeStamp = System.currentTimeMillis();
            }
            jsonObject.put("trade_time", paymentTimeStamp);
            if (paymentTimeLimit <= 0) {
                paymentTimeLimit = 600;
            }
            jsonObject.put("valid_time", paymentTimeLimit);
            if (!TextUtils.isEmpty(extraParams)) {
                jsonObject.put("custom_callback_info", extraParams);
            } else {
                jsonObject.put("custom_callback_info", "");
            }

            if (!TextUtils.isEmpty(signType)) {
                jsonObject.put("sign_type", signType);
            } else {
                jsonObject.put("sign_type", "MD5");
            }

            // The sign is added after every other field is in place, so it covers all of them,
            // sign_type included, but never itself; without a pay key the JSON is returned
            // unsigned.
            String payKey = ConfigManager.PayConfig.getPayKey();
            if (!TextUtils.isEmpty(payKey)) {
                String sign = signJson(jsonObject, payKey);
                jsonObject.put("sign", sign);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject.toString();
    }

    /**
     * Same output as buildPayParams but keyed by cp_user_id, and each missing required field is
     * logged before building goes on.
     */
    public static String buildCpPayParams(


                                          String cp_user_id,
                                          String order_id,
                                          String product_desc,
                                          String productPrice,
                                          String notifyUrl,
                                          String productId,
                                          String body,
                                          long paymentTimeStamp,
                                          int paymentTimeLimit,
                                          String extraParams,
                                          String signType
    ) {
        JSONObject jsonObject = new JSONObject();
        try {

            if (!TextUtils.isEmpty(cp_user_id)) {
                jsonObject.put("cp_user_id", cp_user_id);
            } else {
                PayLogger.logPay("cp_user_id 为空");
            }
            if (!TextUtils.isEmpty(order_id)) {
                jsonObject.put("order_no", order_id);
            } else {
                PayLogger.logPay("order_no 为空");
            }
            if (!TextUtils.isEmpty(product_desc)) {
                jsonObject.put("subject", product_desc);
            } else {
                PayLogger.logPay("subject 为空");
            }
            if (!TextUtils.isEmpty(productPrice)) {

                try {
                    jsonObject.put("total_amount", Long.parseLong(productPrice));
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                PayLogger.logPay("total_amount 为空");
            }
            if (!TextUtils.isEmpty(notifyUrl)) {
                jsonObject.put("notify_url", notifyUrl);
            } else {
                PayLogger.logPay("notify_url 为空");
            }
            if (!TextUtils.isEmpty(productId)) {
                jsonObject.put("product_id", productId);
            } else {
                PayLogger.logPay("product_id 为空");
            }
            if (!TextUtils.isEmpty(body)) {
                jsonObject.put("body", body);
            } else {
                jsonObject.put("body", "");
            }
            if (paymentTimeStamp <= 0) {
                paymentTimeStamp = System.currentTimeMillis();
            }
            jsonObject.put("trade_time", paymentTimeStamp);
            if (paymentTimeLimit <= 0) {
                paymentTimeLimit = 600;
            }
            jsonObject.put("valid_time", paymentTimeLimit);
            if (!TextUtils.isEmpty(extraParams)) {
                jsonObject.put("custom_callback_info", extraParams);
            } else {
                jsonObject.put("custom_callback_info", "");
            }

            if (!TextUtils.isEmpty(signType)) {
                jsonObject.put("sign_type", signType);
            } else {
                jsonObject.put("sign_type", "MD5");
            }

            String payKey = ConfigManager.PayConfig.getPayKey();
            if (!TextUtils.isEmpty(payKey)) {
                String sign = signJson(jsonObject, payKey);
                jsonObject.put("sign", sign);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject.toString();
    }

    /**
     * Copies the JSON into a TreeMap, which orders keys by natural String order; optString turns
     * numbers into text, so valid_time 600 becomes "600".
     */
    private static String signJson(JSONObject jsonObject, String payKey) {
        Map<String, String> params = new TreeMap<>();
        String key;
        for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
            key = it.next();
            params.put(key, jsonObject.optString(key));
        }
        return signMap(params, payKey);
    }

    // MD5 of: payKey + key-sorted "k=v" pairs joined by "&" + payKey
    private static String signMap(Map<String, String> params, String payKey) {
        Set<Map.Entry<String, String>> entries = params.entrySet();
        Iterator<Map.Entry<String, String>> ite = entries.iterator();
        StringBuilder sb = new StringBuilder(payKey);
        while (ite.hasNext()) {
            Map.Entry<String, String> en = ite.next();
            // The hasNext check leaves out a trailing "&": with pay key K and fields body=x and
            // subject=gem, the digest input is "Kbody=x&subject=gemK".
            if (ite.hasNext()) {
                sb.append(en.getKey()).append("=").append(en.getValue()).append("&");
            } else {
                sb.append(en.getKey()).append("=").append(en.getValue());
            }
        }

        sb.append(payKey);
        String sign = md5Hex(sb.toString());
        PayLogger.logPay("buildPaySign: sign--" + sign);
        return sign;
    }

    private static String md5Hex(String text) {
        // Only reached with empty text; from signMap the text always contains the non-empty pay
        // key.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android, so non-ASCII
            // values are hashed as UTF-8 bytes.
            byte[] bytes = messageDigest.digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
                // "ffffffff"; single digits are padded, so 0x0a gives "0a", for 32 lowercase hex
                // characters in all.
                String s = Integer.toHexString(0xFF & aByte);

                if (s.length() == 1) {
                    s = "0" + s;
                }

                sb.append(s);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the sign becomes "", and the builders still write it into the
            // JSON.
            e.printStackTrace();
            return "";
        }
    }
}
