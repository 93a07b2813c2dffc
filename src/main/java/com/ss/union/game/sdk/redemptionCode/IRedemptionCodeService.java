package com.ss.union.game.sdk.redemptionCode;

import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeConfirmCallback;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeInquireCallback;

/**
 * 兑换码服务
 */
public interface IRedemptionCodeService {
    /**
     * 查询兑换码是否可兑换
     */
    void inquireRedeemCode(String redeemCode, LGRedemptionCodeInquireCallback callback);

    /**
     * 确认兑换
     */
    void confirmRedeemCode(String redeemCode, LGRedemptionCodeConfirmCallback callback);
}
