/*
 * Defines the phone login MVP contract: sending an SMS code and verifying it, with the view told
 * of the resend interval, send failures, verify failures or the logged-in User.
 */
package com.ss.union.game.sdk.account.login2;

import com.ss.union.game.sdk.common.mvp.BaseView;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.core.base.account.model.User;

public interface PhoneLoginContract {

    interface PhonePresenter extends PhonePresenterActions<PhoneLoginView> {
    }

    interface PhoneLoginView extends BaseView {
        /**
         * resendTimeInSeconds is the countdown before another code may be requested.
         */
        void onSmsCodeSent(String phone, String region, int resendTimeInSeconds);

        void onSendCodeFailed(int errorCode, String errorMessage);

        void onPhoneLoginSucceeded(User user);

        void onVerifyCodeFailed(int errorCode, String errorMessage);
    }

    interface PhonePresenterActions<T extends PhoneLoginView> extends IPresenter<T> {

        void sendSmsCode(String phone, String region);

        void verifySmsCode(String phone, String region, String code);
    }
}
