/*
 * Each result carries the loginType that started the flow, so a single callback can tell login,
 * binding and switching apart.
 */
package com.ss.union.game.sdk.account.callback;

import com.ss.union.game.sdk.common.result.LGSDKResult;
import com.ss.union.game.sdk.core.base.account.model.User;

/**
 * 登录、绑定、切换账号的全局结果回调，loginType：1 登录，2 游客绑定，3 切换账号
 */
public interface LGGlobalLoginCallback {
    void onSuccess(User user, int loginType);

    void onFail(LGSDKResult result, int loginType);
}
