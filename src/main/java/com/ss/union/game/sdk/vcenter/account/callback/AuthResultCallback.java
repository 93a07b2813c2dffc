/*
 * Receives the AuthInfo that account queries parse from fetched account JSON.
 */
package com.ss.union.game.sdk.vcenter.account.callback;

import com.ss.union.game.sdk.vcenter.auth.AuthInfo;

public interface AuthResultCallback {
    void onResult(AuthInfo info);
}
