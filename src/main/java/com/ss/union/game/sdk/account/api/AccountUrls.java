/*
 * Holds the account endpoint addresses, each built once at class initialization by passing its
 * path to LGUris.path; the fields are package-private, so only classes in this package read them.
 */
package com.ss.union.game.sdk.account.api;

import com.ss.union.game.sdk.core.base.constant.LGUris;

public class AccountUrls {
    static final String DEVICE_LOGIN = LGUris.path("/game_sdk/light_game/device_login");
    static final String TOKEN_LOGIN = LGUris.path("/game_sdk/light_game/token_login");
    static final String ACCOUNT_LOGIN = LGUris.path("/game_sdk/light_game/account_login");
    static final String VERIFY_PHONE_CODE = LGUris.path("/game_sdk/light_game/verify_phone_code");
    static final String QUERY_ACCOUNT_INFO = LGUris.path("/game_sdk/light_game/account_info");
    static final String DOUYIN_UNBIND = LGUris.path("/game_sdk/light_game/douyin_unbind");
    static final String CLOSE_ACCOUNT = LGUris.path("/game_sdk/light_game/close_account");
}
