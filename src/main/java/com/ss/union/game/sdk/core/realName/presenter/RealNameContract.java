/*
 * Defines the presenter and view sides of the real-name screen: the presenter takes an identify
 * code and name and runs either a device-level or an account-level verification, and the view gets
 * a matching success or failure callback for each kind.
 */
package com.ss.union.game.sdk.core.realName.presenter;

import com.ss.union.game.sdk.common.mvp.BaseView;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;

public interface RealNameContract {

    interface Presenter extends IPresenter<RealNameView> {

        void verifyDeviceRealName(String identifyCode, String identifyName);

        void verifyAccountRealName(String identifyCode, String identifyName);
    }

    interface RealNameView extends BaseView {

        void onDeviceRealNameSuccess(boolean hasIdentifyValidated, boolean isAdult, LGRealNameRewardInfo rewardInfo);

        void onDeviceRealNameFailure(int code, String msg);

        void onAccountRealNameSuccess(boolean hasIdentifyValidated, boolean isAdult, LGRealNameRewardInfo rewardInfo);

        void onAccountRealNameFailure(int code, String msg);
    }

}
