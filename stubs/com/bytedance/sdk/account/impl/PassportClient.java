// Stand-in for the account SDK's passport client: sends a request to the passport paths of the configured
// host through the host app's INetWork off the main thread and answers on the main thread. Without a
// configuration (TTAccountInit.init not run) the request fails. With lg.sdk.server.url set (the setting that
// points the SDK at the backend stand-in) the requests go there.
package com.bytedance.sdk.account.impl;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.TTAccountConfig;
import com.ss.android.account.TTAccountInit;

import org.json.JSONObject;

import java.util.Map;

public class PassportClient {

    public interface Callback {
        void onResult(boolean success, int error, String errorMsg, JSONObject data);
    }

    public static void post(final String path, final Map<String, String> params, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                int error = -1;
                String msg = "account sdk not initialized";
                JSONObject data = null;
                TTAccountConfig config = TTAccountInit.getConfig();
                if (config != null) {
                    try {
                        String host = config.host();
                        String base = host.startsWith("http") ? host : "https://" + host;
                        // the passport stand-in is served by the backend stand-in, where the SDK is pointed
                        if (System.getProperty("lg.sdk.server.url") != null) {
                            base = System.getProperty("lg.sdk.server.url");
                        }
                        JSONObject body = new JSONObject(config.getNetwork().executePost(0, base + path, params));
                        data = body.optJSONObject("data");
                        success = "success".equals(body.optString("message"));
                        error = success ? 0 : (data == null ? -1 : data.optInt("error_code", -1));
                        msg = success ? "" : (data == null ? body.optString("message") : data.optString("error_msg"));
                    } catch (Exception e) {
                        error = -15;
                        msg = String.valueOf(e.getMessage());
                    }
                }
                final boolean succeeded = success;
                final int errorCode = error;
                final String errorMsg = msg;
                final JSONObject answer = data;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(succeeded, errorCode, errorMsg, answer);
                    }
                });
            }
        }).start();
    }
}
