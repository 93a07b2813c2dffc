/*
 * Defines the guest-login MVP contract: a presenter whose loginGuest is answered by one of three
 * view callbacks, success with a User, failure with a code and message, or a rejection carrying no
 * details.
 */
package com.ss.union.game.sdk.account.login2;

import com.ss.union.game.sdk.common.mvp.BaseView;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.core.base.account.model.User;

public interface AccountContract {

    interface GuestLoginPresenter extends GuestLoginActions<GuestLoginView> {

    }

    interface GuestLoginView extends BaseView {
        void onLoginSucceeded(User user);

        void onLoginFailed(int errorCode, String errorMessage);

        void onGuestLoginRejected();
    }

    interface GuestLoginActions<T extends GuestLoginView> extends IPresenter<T> {
        void loginGuest();
    }
}
