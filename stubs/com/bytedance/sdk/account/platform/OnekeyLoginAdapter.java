// Stand-in for the carrier one-key login's result receiver.
package com.bytedance.sdk.account.platform;

import android.app.Activity;

import com.bytedance.sdk.account.api.response.LoginByTicketResponse;
import com.bytedance.sdk.account.platform.base.AuthorizeErrorResponse;

public abstract class OnekeyLoginAdapter {
    protected final Activity activity;

    public OnekeyLoginAdapter(Activity activity) {
        this.activity = activity;
    }

    public abstract void onLoginSuccess(LoginByTicketResponse response);

    public abstract void onLoginError(AuthorizeErrorResponse errorResponse);
}
