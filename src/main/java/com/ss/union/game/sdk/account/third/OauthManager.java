/*
 * Holds the TikTok open-platform authorization flow for the whole process. authorize stores the
 * caller's callback, checks the network and sends an authorize request whose reply goes to
 * TikTokLoginEntryActivity. That activity reads the callback through getCallback and clears it
 * with clearCallback. Only one callback is held at a time, so a new authorize call replaces a
 * pending one.
 */
package com.ss.union.game.sdk.account.third;

import android.content.Context;

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.ss.union.game.sdk.account.third.activity.TikTokLoginEntryActivity;
import com.ss.union.game.sdk.common.util.NetworkUtils;

public class OauthManager {
    private static volatile OauthManager instance;
    private OauthCallback callback;

    /**
     * Double-checked locking, where the volatile field makes the fully built instance visible to
     * other threads.
     */
    public static OauthManager getInstance() {
        if (instance == null) {
            synchronized (OauthManager.class) {
                if (instance == null) {
                    instance = new OauthManager();
                }
            }
        }
        return instance;
    }

    private OauthManager() {
    }

    //调用授权流程
    public void authorize(Context context, OauthCallback callback) {
        // The callback is stored before the network check, so it stays registered on the offline
        // path too.
        this.callback = callback;

        if (!NetworkUtils.isNetworkAvailable()) {
            // When offline, this reports 10002 at once and sends no request.
            callback.onFailure(10002, "网络异常，请保持网络连接畅通，再重新操作");
            return;
        }

        String scope = "user_info";
        String state = "ww";

        final Authorization.Request request = new Authorization.Request();
        request.scope = scope;
        request.state = state;
        // Names this activity class as the one that receives the authorize response.
        request.callerLocalEntry = TikTokLoginEntryActivity.class.getName();
        TikTokOpenApiFactory.create(context, 1).authorize(request);
    }

    public OauthCallback getCallback() {
        return callback;
    }

    public void clearCallback() {
        callback = null;
    }

    /**
     * callback
     */
    public interface OauthCallback {
        void onSuccess(String authCode);

        void onFailure(int errCode, String message);
    }


}
