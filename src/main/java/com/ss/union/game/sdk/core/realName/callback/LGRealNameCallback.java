/*
 * Receives a real-name check result, adult flag and optional reward, or an error code and message.
 */
package com.ss.union.game.sdk.core.realName.callback;

import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;

public interface LGRealNameCallback {

    void onSuccess(boolean isValidated, boolean isAdult, LGRealNameRewardInfo rewardInfo);

    void onFail(int code, String msg);
}
