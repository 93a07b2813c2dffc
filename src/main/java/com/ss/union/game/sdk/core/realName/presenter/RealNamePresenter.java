/*
 * Runs real-name verification for the attached view: each method shows loading, calls the matching
 * RealNameApi request, and on the reply hides loading and forwards the result to the view's device
 * or account callback. Replies may arrive after the view is detached, so every callback checks
 * mView first and skips both the loading change and the view call when it is null. Only the device
 * path stores results here; the account path's storage happens inside RealNameApi.
 */
package com.ss.union.game.sdk.core.realName.presenter;

import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.core.realName.cache.RealNameCache;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;
import com.ss.union.game.sdk.core.realName.request.RealNameApi;

public class RealNamePresenter extends BasePresenter<RealNameContract.RealNameView> implements RealNameContract.Presenter {

    @Override
    public void verifyDeviceRealName(String identifyCode, String identifyName) {
        showLoading();
        RealNameApi.verifyDeviceRealName(identifyCode, identifyName, new LGRealNameCallback() {
            // Saving happens before the view check, so the cached adult and validated flags are
            // updated even when no view is attached; failures store nothing.
            @Override
            public void onSuccess(boolean hasIdentifyValidated, boolean isAdult, LGRealNameRewardInfo rewardInfo) {
                // 设备验证的结果要存储
                RealNameCache.RealNameStatusStore.saveIsAdult(isAdult);
                RealNameCache.RealNameStatusStore.saveIdentifyValidated(hasIdentifyValidated);
                if (mView != null) {
                    hideLoading();
                    mView.onDeviceRealNameSuccess(hasIdentifyValidated, isAdult, rewardInfo);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (mView != null) {
                    hideLoading();
                    mView.onDeviceRealNameFailure(code, msg);
                }
            }
        });
    }

    @Override
    public void verifyAccountRealName(String identifyCode, String identifyName) {
        showLoading();
        // No cache write here, because RealNameApi.verifyAccountRealName refreshes the account's
        // real-name data itself before calling back.
        RealNameApi.verifyAccountRealName(identifyCode, identifyName, new LGRealNameCallback() {
            @Override
            public void onSuccess(boolean hasIdentifyValidated, boolean isAdult, LGRealNameRewardInfo rewardInfo) {
                if (mView != null) {
                    hideLoading();
                    mView.onAccountRealNameSuccess(hasIdentifyValidated, isAdult, rewardInfo);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (mView != null) {
                    hideLoading();
                    mView.onAccountRealNameFailure(code, msg);
                }
            }
        });
    }
}
