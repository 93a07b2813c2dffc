/*
 * Defines the third-party login MVP contract. The presenter exposes loginWithDouyin, and the view
 * receives success with a User or failure with a code and message, each tagged with the
 * LGAccountConstant.LoginType that produced it.
 */
package com.ss.union.game.sdk.account.login2;

import com.ss.union.game.sdk.common.mvp.BaseView;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;

public interface ThirdPartyLoginContract {

    interface ThirdPartyPresenter extends ThirdPartyPresenterActions<ThirdPartyLoginView> {
    }

    interface ThirdPartyLoginView extends BaseView {
        void onThirdPartyLoginSucceeded(User user, LGAccountConstant.LoginType loginType);

        void onThirdPartyLoginFailed(int errorCode, String message, LGAccountConstant.LoginType loginType);
    }

    interface ThirdPartyPresenterActions<T extends ThirdPartyLoginView> extends IPresenter<T> {
        /**
         * 抖音一键登录
         */
        void loginWithDouyin();
    }
}
