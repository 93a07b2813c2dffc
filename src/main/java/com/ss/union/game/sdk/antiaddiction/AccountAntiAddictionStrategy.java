/*
 * Runs the account-based anti-addiction check. antiAddictionStart returns at once for a verified
 * adult; otherwise it posts the user's app id, open id and token to the anti-addiction info
 * endpoint. On success the reply is parsed into a fresh AntiAddictionInfo. On network failure the
 * cached info is reused, with the local clock as server time. In both cases the info is saved in
 * AntiAddictionConfig.Account and then processed. Processing shows the block screen for a minor
 * limit, starts a countdown from the stored remaining minutes, or asks for real-name verification
 * when no time is left. Outcomes of that verification loop back into antiAddictionStart.
 */
package com.ss.union.game.sdk.antiaddiction;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.antiAddiction.abs.AbsAntiAddictionStrategy;
import com.ss.union.game.sdk.core.antiAddiction.bean.AntiAddictionInfo;
import com.ss.union.game.sdk.core.antiAddiction.config.AntiAddictionConfig;
import com.ss.union.game.sdk.core.antiAddiction.fragment.AntiAddictionFragment;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.realName.RealNameManager;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.log.SdkLogger;

import org.json.JSONObject;

public class AccountAntiAddictionStrategy extends AbsAntiAddictionStrategy {
    private static final String TAG = "AntiAddictionAccount";

    /**
     * The adult test reads only locally stored account flags, so a verified adult causes no
     * network request at all.
     */
    @Override
    public void antiAddictionStart() {
        if (isVerifiedAdult()) {
            SdkLogger.log("antiAddictionStart hasVerifiedAndAdult");
            return;
        }
        queryAntiAddictionInfo();
    }

    /**
     * Hook from AbsAntiAddictionStrategy. It blocks play with AntiAddictionFragment first and then
     * records the trigger through AntiAddictionConfig.Account.triggerAnti.
     */
    @Override
    protected void antiAddictionFinished() {
        AntiAddictionFragment.show();
        AntiAddictionConfig.Account.triggerAnti();
    }

    /**
     * TYPE_CREATE_GUEST_FAIL counts as both passive and required in RealNameDialogHelper, so the
     * choice dialog always comes first, whether or not the user is a visitor. The caller's
     * callback goes straight to the real-name fragment and does not restart this check.
     */
    public void requestRealName(final LGRealNameCallback callback) {
        showRealNameWindowOrDialog(RealNameFragment.TYPE_CREATE_GUEST_FAIL, callback);
    }

    private boolean isVerifiedAdult() {
        return isRealNameVerified() && isAdult();
    }

    private boolean isAdult() {
        return LGAccountDataUtil.isAdult();
    }

    private boolean isRealNameVerified() {
        return LGAccountDataUtil.isIdentifyValidated();
    }

    private boolean isVisitor() {
        return LGAccountDataUtil.isVisitor();
    }

    private void queryAntiAddictionInfo() {
        SdkLogger.log("queryAntiAdditionInfo");
        // The request is asynchronous. antiAddictionStart returns before any countdown or prompt,
        // and all further work happens inside this callback.
        CoreNetClient.post(CoreUrls.RealName.URL_GET_ANTI_ADDICTION_INFO)
                .param("type", "ACCOUNT")
                .param("app_id", AppIdManager.lgAppID())
                .param("user_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("token", LGAccountDataUtil.getLoginToken())
                .api(new ICoreNetCallback() {
                    @Override
                    public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                        handleNetError((ACoreRequestPost) request, response);
                    }

                    @Override
                    public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                        handleNetSuccess((ACoreRequestPost) request, response);
                    }

                    // The offline fallback reuses the stored info and stamps it with the device
                    // clock in whole seconds (12,345 ms becomes 12). It also sets the current open
                    // id, then saves and processes the info, so limits still apply without a
                    // reply.
                    public void handleNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetError(request, response);
                        SdkLogger.log("updateAntiAddictionTime error code = " + response.code() + " msg = " + response.message());
                        AntiAddictionInfo info = AntiAddictionConfig.Account.info();
                        info.serverTime = System.currentTimeMillis() / 1000L;
                        info.id = LGAccountDataUtil.getCurrentUserOpenId();
                        AntiAddictionConfig.Account.update(info);
                        processAntiAddictionInfo(info);
                    }

                    public void handleNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        applyServerInfo(request, response);
                    }
                });
    }

    /**
     * Builds a new info object from the response body, the server timestamp in seconds and the
     * current open id. It is stored before processing, so the remainTime read later comes from
     * this reply.
     */
    private void applyServerInfo(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
        AntiAddictionInfo info = new AntiAddictionInfo();
        info.parse(response.data, response.serverTimestampS, LGAccountDataUtil.getCurrentUserOpenId());
        AntiAddictionConfig.Account.update(info);
        SdkLogger.log("updateAntiAddictionTime success remainingTime = " + info.remainingTime);
        processAntiAddictionInfo(info);
    }

    /**
     * A minor-limit flag from the server takes priority over everything else: the block screen
     * shows, and neither countdown nor real-name prompt runs.
     */
    private void processAntiAddictionInfo(AntiAddictionInfo info) {
        if (info.isInMinorLimit) {
            SdkLogger.log("isInMinorLimit = true, show AntiAddictionFragment");
            AntiAddictionFragment.show();
            return;
        }
        checkAntiAddictionCountdown(info);
    }

    private void checkAntiAddictionCountdown(AntiAddictionInfo info) {
        SdkLogger.log("checkAntiAddictionCountdown");
        // This repeats the verified-adult test after the asynchronous query; a verified adult gets
        // no countdown.
        if (isRealNameVerified() && isAdult()) {
            SdkLogger.log("checkAntiAddictionCountdown has real name and adult");
        } else {
            checkRemindingCountdown(info);
        }
    }

    private void checkRemindingCountdown(AntiAddictionInfo info) {
        // remainTime() is in minutes and is read from AntiAddictionConfig, not from info. For
        // example, 3 minutes gives 180 seconds.
        final int remainingSeconds = AntiAddictionConfig.Account.remainTime() * 60;
        SdkLogger.log("checkRemindingCountdown，remainingTime = " + remainingSeconds);
        // With zero seconds left, an unverified user whose real-name flow has not started in this
        // run gets a single prompt. Everyone else sees the block screen.
        if (remainingSeconds == 0) {
            if (!isRealNameVerified() && !AntiAddictionAccountEmitter.getInstance().isRealNameFlowStarted()) {
                SdkLogger.log("checkRemindingCountdown unRealName and hasShowRealNameWindow = false -- start show RealName window");
                showRealNameDialog(RealNameFragment.TYPE_TEENAGER_ANTI_ADDI, info.isHoliday);
            } else {
                AntiAddictionFragment.show();
            }
        } else {
            startAntiAddiction(remainingSeconds);
        }
    }

    /**
     * Routes both outcomes of the prompt back into this strategy rather than to an outside caller.
     */
    private void showRealNameDialog(final int type, final boolean holiday) {
        showRealNameWindowOrDialog(type, new LGRealNameCallback() {
            @Override
            public void onSuccess(boolean isRealNameValid, boolean isAdult, LGRealNameRewardInfo realNameRewardInfo) {
                onRealNameSuccess(type, isRealNameValid, isAdult);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                AccountAntiAddictionStrategy.this.onRealNameFail(type, holiday, errorCode, errorMsg);
            }
        });
    }

    /**
     * When the helper asks for the choice dialog, only its secondary button is supplied here; that
     * button swaps the dialog for the real-name fragment with the same callback. Otherwise the
     * real-name window opens directly.
     */
    private void showRealNameWindowOrDialog(final int type, final LGRealNameCallback callback) {
        if (RealNameDialogHelper.shouldShowRealNameDialog(type)) {
            RealNameDialogHelper.showRealNameDialog(type, new StandardDialogListenerAdapter() {
                @Override
                public boolean onWeaknessBtnClick(BaseFragment fragment) {
                    fragment.navigation(RealNameManager.createRealNameFragment(type, false, callback));
                    return true;
                }
            });
        } else {
            RealNameManager.showRealNameWindow(type, callback);
        }
    }

    /**
     * Any success restarts the whole check. A newly verified adult then exits early in
     * antiAddictionStart, while a verified minor is queried again.
     */
    private void onRealNameSuccess(int type, boolean isRealNameValid, boolean isAdult) {
        SdkLogger.log("showRealNameWindow onSuccess，isRealNameValid = " + isRealNameValid + "--isAdult = " + isAdult);
        antiAddictionStart();
    }

    private void onRealNameFail(int type, boolean holiday, int errorCode, String errorMsg) {
        SdkLogger.log("showRealNameWindow onFail，errorCode = " + errorCode + "--errorMsg = " + errorMsg);
        // -1004 is the code the active choice dialog in RealNameDialogHelper passes to
        // globalRealNameFail on close. That cancel leads straight to the block screen; every other
        // failure re-runs the check.
        if (errorCode != -1004) {
            antiAddictionStart();
        } else {
            AntiAddictionFragment.show();
        }
    }
}
