/*
 * Delivers the resulting User after unbinding; failures arrive through IFailCallback.
 */
package com.ss.union.game.sdk.account.callback;

import com.ss.union.game.sdk.common.callback.IFailCallback;
import com.ss.union.game.sdk.core.base.account.model.User;

public interface IUnbindAccountCallback extends IFailCallback {
    void onUnbindSuccess(User user);
}
