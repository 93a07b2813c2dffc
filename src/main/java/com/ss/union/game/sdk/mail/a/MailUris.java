/*
 * Holds the server paths for fetching and acknowledging mail, resolved through LGUris.path.
 */
package com.ss.union.game.sdk.mail.a;

import com.ss.union.game.sdk.core.base.constant.LGUris;

class MailUris {
    public static final String fetchPath = LGUris.path("/game_sdk/light_game/mail/v2");
    public static final String ackPath=LGUris.path("/game_sdk/light_game/mail/ack/v2");
}
