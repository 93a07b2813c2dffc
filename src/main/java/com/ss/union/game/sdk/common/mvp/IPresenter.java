package com.ss.union.game.sdk.common.mvp;

/**
 * A presenter contract. The view is attached through {@link BasePresenter#attach}; the contract
 * declares no attach(V) so that presenters extending the raw BasePresenter can still implement
 * typed contracts (account/login2/AccountPresenter).
 */
public interface IPresenter<V extends BaseView> {

    void detach();
}
