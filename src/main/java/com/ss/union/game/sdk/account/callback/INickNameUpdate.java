/*
 * Success carries the new nickname; failures arrive through IFailCallback.
 */
package com.ss.union.game.sdk.account.callback;

import com.ss.union.game.sdk.common.callback.IFailCallback;

public interface INickNameUpdate extends IFailCallback {
    void onSuccess(String nickName);
}
