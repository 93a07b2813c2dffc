package com.ss.union.game.sdk.core.deviceInfo.state;

/**
 * Whether "device and app info collection" is being or has been switched off in this process.
 */
public class DeviceInfoCloseState {
    private static final int OPEN = 0;
    private static final int CLOSING = 1;
    private static final int CLOSED = 2;

    private static volatile int state = OPEN;

    public static void onCloseStart() {
        if (state != CLOSED) {
            state = CLOSING;
        }
    }

    public static void onCloseFail() {
        if (state == CLOSING) {
            state = OPEN;
        }
    }

    public static void onCloseSuccess() {
        state = CLOSED;
    }
}
