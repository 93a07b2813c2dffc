// Stand-in for the account SDK's configuration: where its passport requests go and how they are sent.
package com.ss.android;

import android.content.Context;

import com.bytedance.sdk.account.IMonitor;
import com.bytedance.sdk.account.INetWork;

public interface TTAccountConfig {
    String host();

    Context getApplicationContext();

    INetWork getNetwork();

    boolean isSupportMultiLogin();

    boolean isSecureCaptchaEnabled();

    IMonitor getMonitor();
}
