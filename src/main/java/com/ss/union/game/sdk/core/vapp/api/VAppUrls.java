/*
 * Holds the three endpoint paths used by VAppApi, each built once through LGUris.path when the
 * class loads.
 */
package com.ss.union.game.sdk.core.vapp.api;

import com.ss.union.game.sdk.core.base.constant.LGUris;

public class VAppUrls {
    public static final String BIND_PATH = LGUris.path("/game_sdk/light_game/vplatform/bind");
    public static final String USER_INFO_PATH = LGUris.path("/game_sdk/light_game/vplatform/userInfo");
    public static final String CONSUME_PATH = LGUris.path("/game_sdk/light_game/vplatform/tool/consume");
}
