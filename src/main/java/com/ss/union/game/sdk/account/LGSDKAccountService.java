/*
 * Declares the account operations a game calls: registering a global login result callback and a
 * login-box pop listener, opening the login, switch and guest-binding flows on an Activity,
 * checking guest status, and querying info, unbinding, closing the account and updating the
 * nickname, each answering through its own callback.
 */
package com.ss.union.game.sdk.account;

import android.app.Activity;

import com.ss.union.game.sdk.account.callback.ICloseAccountCallback;
import com.ss.union.game.sdk.account.callback.ILoginBoxPopCallBack;
import com.ss.union.game.sdk.account.callback.INickNameUpdate;
import com.ss.union.game.sdk.account.callback.IQueryAccountInfoCallback;
import com.ss.union.game.sdk.account.callback.IUnbindAccountCallback;
import com.ss.union.game.sdk.account.callback.LGGlobalLoginCallback;

/**
 * 账号服务（游戏调用的账号接口）
 */
public interface LGSDKAccountService {
    void setGlobalLoginCallback(LGGlobalLoginCallback callback);

    void registerLoginBoxPopCallBack(ILoginBoxPopCallBack callBack);

    void loginNormal(Activity activity);

    void switchAccount(Activity activity);

    void visitorBindAccount(Activity activity);

    boolean isVisitor();

    void queryAccountInfo(IQueryAccountInfoCallback callback);

    void unBind(IUnbindAccountCallback callback);

    void closeAccount(ICloseAccountCallback callback);

    void updateNickName(INickNameUpdate callback);
}
