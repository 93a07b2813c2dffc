/*
 * Receives a login result: either the parsed user or an error code and message.
 */
package com.ss.union.game.sdk.account.api;

import com.ss.union.game.sdk.core.base.account.model.User;

public interface UserCallback {
    void onLoginSuccess(User user);

    void onLoginFail(int code, String dataMsg);
}
