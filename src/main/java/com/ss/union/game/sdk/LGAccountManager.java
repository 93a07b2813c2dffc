/*
 * Hands out the shared singleton instances of the account, feedback, mail and redemption-code
 * services through static getters, so callers never construct them. The private init step prepares
 * third-party SDKs on the account service and then registers an AccountRouter with the base
 * account router.
 */
package com.ss.union.game.sdk;

import com.ss.union.game.sdk.account.LGSDKAccountService;
import com.ss.union.game.sdk.account.login.AccountServiceImpl;
import com.ss.union.game.sdk.core.router.account.RouterAccountManager;
import com.ss.union.game.sdk.feedback.LGSDKFeedbackService;
import com.ss.union.game.sdk.feedback.service.FeedbackService;
import com.ss.union.game.sdk.mail.ILGMailService;
import com.ss.union.game.sdk.mail.MailServiceImpl;
import com.ss.union.game.sdk.redemptionCode.IRedemptionCodeService;
import com.ss.union.game.sdk.redemptionCode.RedemptionCodeManager;
import com.ss.union.game.sdk.router.AccountRouter;

public class LGAccountManager {

    public static LGSDKAccountService getAccountService() {
        return AccountServiceImpl.getInstance();
    }

    public static LGSDKFeedbackService getFeedbackService() {
        return FeedbackService.getInstance();
    }

    public static ILGMailService getMailService() {
        return MailServiceImpl.getInstance();
    }

    public static IRedemptionCodeService getRedemptionService() {
        return RedemptionCodeManager.getInstance();
    }

    /**
     * The two setup steps run in a fixed order: third-party SDK setup on the account singleton
     * comes first, and the AccountRouter is registered with the base router after it.
     */
    private static void init() {
        AccountServiceImpl.getInstance().initThirdPartySdks();
        RouterAccountManager.getBaseRouter().register(new AccountRouter());
    }

}
