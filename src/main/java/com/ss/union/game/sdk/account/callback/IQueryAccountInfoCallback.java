/*
 * Delivers account info as a string; failures arrive through IFailCallback.
 */
package com.ss.union.game.sdk.account.callback;

import com.ss.union.game.sdk.common.callback.IFailCallback;

public interface IQueryAccountInfoCallback extends IFailCallback {
    void onQuerySuccess(String accountInfo);
}
