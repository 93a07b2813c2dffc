// Stand-in for the short-video open SDK's API. authorize plays the short-video app: its signed-in user (one
// per device, kept in SharedPreferences) grants the request at once and the app hands an auth code back to
// the caller's entry activity (request.callerLocalEntry); handleIntent reads that answer.
package com.bytedance.sdk.open.aweme.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

import java.util.UUID;

public class TiktokOpenApi {
    private static final String EXTRA_TYPE = "stand_in_aweme_resp_type";
    private static final String EXTRA_CODE = "stand_in_aweme_auth_code";
    private static final String EXTRA_STATE = "stand_in_aweme_state";
    private static final String EXTRA_ERROR = "stand_in_aweme_error_code";

    private final Context context;
    private final String clientKey;

    public TiktokOpenApi(Context context, String clientKey) {
        this.context = context;
        this.clientKey = clientKey;
    }

    /**
     * Unlike the real SDK, which hands the request to the short-video app, this stays in the
     * calling package, ignores request.scope, and gives the same code every time for one client
     * key on a device instead of a one-time code.
     */
    public boolean authorize(Authorization.Request request) {
        if (request == null || TextUtils.isEmpty(request.callerLocalEntry)) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences("aweme_stand_in", Context.MODE_PRIVATE);
        String user = sp.getString("user", null);
        if (user == null) {
            user = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("user", user).apply();
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), request.callerLocalEntry));
        intent.putExtra(EXTRA_TYPE, Authorization.TYPE);
        intent.putExtra(EXTRA_CODE, "aweme_" + clientKey + "_" + user);
        intent.putExtra(EXTRA_STATE, request.state);
        intent.putExtra(EXTRA_ERROR, 0);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public boolean handleIntent(Intent intent, TikTokApiEventHandler handler) {
        if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != Authorization.TYPE) {
            handler.onErrorIntent(intent);
            return false;
        }
        Authorization.Response response = new Authorization.Response();
        response.authCode = intent.getStringExtra(EXTRA_CODE);
        response.state = intent.getStringExtra(EXTRA_STATE);
        response.errorCode = intent.getIntExtra(EXTRA_ERROR, 0);
        handler.onResp(response);
        return true;
    }
}
