/*
 * Immutable pair of an integer code and a message, whose toString prints both, for example
 * LGSDKResult{code=1, message='x'}; a null message prints as null.
 */
package com.ss.union.game.sdk.common.result;

/**
 * A failure handed to the game: code and message.
 */
public class LGSDKResult {

    private final int code;
    private final String message;

    public LGSDKResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LGSDKResult{code=" + code + ", message='" + message + "'}";
    }
}
