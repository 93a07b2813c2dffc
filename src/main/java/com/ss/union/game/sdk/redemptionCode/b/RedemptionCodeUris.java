/*
 * Holds the two redemption endpoints used by RedemptionCodeNetwork, each built by LGUris.path from
 * a fixed path.
 */
package com.ss.union.game.sdk.redemptionCode.b;

import com.ss.union.game.sdk.core.base.constant.LGUris;

class RedemptionCodeUris {

    /**
     * 兑换码查询地址。
     */
    public static final String INQUIRE_URL = LGUris.path("/game_sdk/light_game/redemption/get_code");

    /**
     * 兑换码确认地址。
     */
    public static final String CONFIRM_URL = LGUris.path("/game_sdk/light_game/redemption/ack");
}
