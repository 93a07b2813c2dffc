/*
 * Holds the server paths for setting and generating nicknames, resolved through LGUris.path.
 */
package com.ss.union.game.sdk.nick.c;

import com.ss.union.game.sdk.core.base.constant.LGUris;

public class NickNameUris {
    static final String setNicknamePath = LGUris.path("/game_sdk/light_game/set_nickname");
    static final String genNicknamePath = LGUris.path("/game_sdk/light_game/gen_nickname");
}
