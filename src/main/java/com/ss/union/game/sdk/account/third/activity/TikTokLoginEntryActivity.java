/*
 * Receives the authorization flow that OauthManager.authorize starts. On creation it hands its
 * launch intent to the open-platform API, which calls back onResp, onReq or onErrorIntent. An
 * authorize response becomes either a success carrying the auth code or a failure carrying the
 * error code and message. Either result goes to the callback stored in OauthManager, after which
 * the callback is cleared and the activity finishes. If no callback is stored, the result is only
 * logged and the activity finishes.
 */
package com.ss.union.game.sdk.account.third.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.api.TikTokApiEventHandler;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.ss.union.game.sdk.account.third.OauthManager;
import com.ss.union.game.sdk.log.SdkLogger;

public class TikTokLoginEntryActivity extends Activity implements TikTokApiEventHandler {
    /**
     * 抖音开放平台 API 实例
     */
    TiktokOpenApi api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = TikTokOpenApiFactory.create(TikTokLoginEntryActivity.this, 1);
        // Passes the launch intent to the API with this activity as the handler, and an intent the
        // API cannot handle is reported through onErrorIntent.
        api.handleIntent(getIntent(), this);
    }

    /**
     * 第三方应用发起的请求及请求的响应结果将回调到onReq方法及onResp方法
     */
    @Override
    public void onResp(BaseResp resp) {
        logMessage("dyOauth onResp() type:" + resp.getType());
        // Only type 2 responses are cast to Authorization.Response. Any other type is only logged.
        if (resp.getType() == 2) {
            Authorization.Response response = (Authorization.Response) resp;
            if (resp.isSuccess()) {
                onAuthCodeReceived(response.authCode);
            } else {
                onAuthFailed(response.errorCode, response.errorMsg);
            }
        }
    }

    /**
     * 用于接受并处理由抖音平台发来的请求
     */
    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * 当非正常方式进入此页面时的处理
     */
    @Override
    public void onErrorIntent(Intent intent) {
        // Reports a fixed -202 failure through the same path as a rejected authorization.
        onAuthFailed(-202, "系统错误，请稍后再试");
    }

    // 接收服务端返回的临时授权码
    private void onAuthCodeReceived(String authCode) {
        logMessage("dyOauth onSuc() authCode:" + authCode);
        final OauthManager.OauthCallback callback = OauthManager.getInstance().getCallback();
        // With no callback registered (e.g. after the process was recreated), the result is dropped
        // and the activity only finishes.
        if (callback == null) {
            finish();
            return;
        }
        callback.onSuccess(authCode);
        // The shared callback is cleared only after it has run, and then the activity finishes.
        finishAuth();
    }

    /**
     * 授权失败通知
     */
    private void onAuthFailed(int code, String msg) {

        logMessage("dyOauth onFail() code:" + code + ",msg:" + msg);

        final OauthManager.OauthCallback callback = OauthManager.getInstance().getCallback();
        if (callback == null) {
            finish();
            return;
        }
        callback.onFailure(code, msg);
        finishAuth();
    }

    /**
     * Clearing the callback means a later response finds none and only finishes, instead of
     * reaching a caller whose flow is already done.
     */
    private void finishAuth() {
        final OauthManager oauthManager = OauthManager.getInstance();
        oauthManager.clearCallback();
        finish();
    }

    public void logMessage(String message) {
        SdkLogger.log(message);
    }
}
