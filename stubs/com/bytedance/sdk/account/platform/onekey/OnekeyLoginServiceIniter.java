// Stand-in for the carrier one-key login's service maker. Its service reads this device's own number
// (TelephonyManager), answers it masked with the SIM operator as net_type, and on login hands the number
// to the passport, which answers a ticket and keeps the number for the game's account login.
package com.bytedance.sdk.account.platform.onekey;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.response.LoginByTicketResponse;
import com.bytedance.sdk.account.impl.PassportClient;
import com.bytedance.sdk.account.platform.OnekeyLoginAdapter;
import com.bytedance.sdk.account.platform.api.IOnekeyLoginService;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.account.platform.base.AuthorizeErrorResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OnekeyLoginServiceIniter {
    private final OnekeyLoginConfig config;

    public OnekeyLoginServiceIniter(OnekeyLoginConfig config) {
        this.config = config;
    }

    public IOnekeyLoginService create(Context context) {
        return new Service(context.getApplicationContext());
    }

    private static class Service implements IOnekeyLoginService {
        private final Context context;
        private volatile boolean cancelled;
        private String phone;

        Service(Context context) {
            this.context = context;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void getPhoneInfo(final AuthorizeCallback callback) {
            cancelled = false;
            String number = null;
            String operator = null;
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getLine1Number can give null or empty and needs phone permission; a
                // SecurityException is caught and ends in the error result below.
                number = tm.getLine1Number();
                operator = tm.getSimOperator();
            } catch (Exception ignored) {
            }
            final String found = number == null ? null : number.replaceAll("[^0-9]", "");
            final String netType = operator;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (cancelled) {
                        return;
                    }
                    if (TextUtils.isEmpty(found)) {
                        callback.onError(new AuthorizeErrorResponse("-1", "无法获取本机号码"));
                        return;
                    }
                    phone = found;
                    Bundle bundle = new Bundle();
                    // Keeps the first three and last four digits of an eleven-digit run, so
                    // 13812345678 gives 138****5678; numbers with fewer than eleven digits stay
                    // unmasked.
                    bundle.putString("security_phone", found.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                    bundle.putString("net_type", netType);
                    callback.onSuccess(bundle);
                }
            });
        }

        @Override
        public void getAuthToken(final OnekeyLoginAdapter adapter) {
            cancelled = false;
            // phone is set only by a successful getPhoneInfo, so that call must come first.
            if (phone == null) {
                adapter.onLoginError(new AuthorizeErrorResponse("-1", "未获取本机号码"));
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("mobile", phone);
            PassportClient.post("/passport/mobile/one_login/", params, new PassportClient.Callback() {
                @Override
                public void onResult(boolean success, int error, String errorMsg, JSONObject data) {
                    if (cancelled) {
                        return;
                    }
                    if (success && data != null) {
                        LoginByTicketResponse response = new LoginByTicketResponse();
                        response.ticket = data.optString("ticket");
                        adapter.onLoginSuccess(response);
                    } else {
                        adapter.onLoginError(new AuthorizeErrorResponse(String.valueOf(error), errorMsg));
                    }
                }
            });
        }
    }
}
