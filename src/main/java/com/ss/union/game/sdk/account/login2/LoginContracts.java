/*
 * Combines the guest, phone and third-party contracts into one presenter and one view interface,
 * each parameterized on the combined view so a single screen can serve every login route.
 */
package com.ss.union.game.sdk.account.login2;

/**
 * 合并登录界面相关的mvp契约
 */
public interface LoginContracts {

    interface LoginPresenterContract extends
            AccountContract.GuestLoginActions<LoginViewContract>,
            PhoneLoginContract.PhonePresenterActions<LoginViewContract>,
            ThirdPartyLoginContract.ThirdPartyPresenterActions<LoginViewContract> {
    }

    interface LoginViewContract extends AccountContract.GuestLoginView, PhoneLoginContract.PhoneLoginView, ThirdPartyLoginContract.ThirdPartyLoginView {

    }
}
