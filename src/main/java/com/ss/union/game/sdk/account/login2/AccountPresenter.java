/*
 * Fronts the phone, guest and third-party login presenters behind one presenter so a single
 * combined login view can drive all of them. Each action is forwarded unchanged to the matching
 * sub-presenter. Attaching or detaching the view is mirrored onto all three, so their asynchronous
 * callbacks reach the same view and stop together.
 */
package com.ss.union.game.sdk.account.login2;

import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.mvp.BaseView;

public class AccountPresenter extends BasePresenter implements LoginContracts.LoginPresenterContract {

    private PhoneLoginPresenterImpl phonePresenter;
    private GuestLoginPresenterImpl guestPresenter;
    private DouyinLoginPresenterImpl thirdPartyPresenter;

    /**
     * The phone and third-party presenters both get the same scene value; the guest presenter
     * takes none.
     */
    public AccountPresenter(int sceneType) {
        phonePresenter = new PhoneLoginPresenterImpl(sceneType);
        guestPresenter = new GuestLoginPresenterImpl();
        thirdPartyPresenter = new DouyinLoginPresenterImpl(sceneType);
    }

    public void attachView(LoginContracts.LoginViewContract loginViewContract) {
        super.attach(loginViewContract);
        phonePresenter.attach(loginViewContract);
        guestPresenter.attach(loginViewContract);
        thirdPartyPresenter.attach(loginViewContract);
    }

    @Override
    public void detach() {
        super.detach();
        phonePresenter.detach();
        guestPresenter.detach();
        thirdPartyPresenter.detach();
    }

    @Override
    public void sendSmsCode(String phone, String region) {
        phonePresenter.sendSmsCode(phone, region);
    }

    @Override
    public void verifySmsCode(String phone, String region, String code) {
        phonePresenter.verifySmsCode(phone, region, code);
    }

    @Override
    public void loginGuest() {
        guestPresenter.loginGuest();
    }

    @Override
    public void loginWithDouyin() {
        thirdPartyPresenter.loginWithDouyin();
    }

    /**
     * Casts to the combined view type, so attaching any other BaseView throws ClassCastException
     * before anything is attached.
     */
    @Override
    public void attach(BaseView view) {
        attachView((LoginContracts.LoginViewContract) view);
    }
}
