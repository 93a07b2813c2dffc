/*
 * Holds the endpoint paths used by PayRemoteApi and GalaxyPayApi. Each path is built once, when
 * the class loads, by passing a fixed path to LGUris.path. The class is package-private, so only
 * code in this network package can read these constants.
 */
package com.ss.union.game.sdk.pay.network;

import com.ss.union.game.sdk.core.base.constant.LGUris;

class PayUrls {

    public static final String CAN_BE_PAID_PATH = LGUris.path("/game_sdk/light_game/trade/can_be_paid");
    public static final String GALAXY_PAY_INFO_PATH = LGUris.path("/game_sdk/light_game/galaxy/pay_info");
    public static final String GALAXY_PAY_ORDER_PATH = LGUris.path("/game_sdk/light_game/galaxy/pay_order");
    public static final String CREATE_ORDER_PATH = LGUris.path("/game_sdk/light_game/trade/create_order");
    public static final String ORDER_STATUS_PATH = LGUris.path("/game_sdk/light_game/trade/order_status");

    /**
     * Galaxy支付
     */
    public static final String GALAXY_CREATE_ORDER_PATH = LGUris.path("/game_sdk/galaxy/trade/create_order");
    public static final String GALAXY_ORDER_STATUS_PATH = LGUris.path("/game_sdk/galaxy/trade/order_status");
}
