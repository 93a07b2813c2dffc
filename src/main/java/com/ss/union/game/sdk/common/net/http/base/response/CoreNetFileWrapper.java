/*
 * Holds MediaType, a string value that parse trims of outer whitespace and that toString returns
 * unchanged; for example, " text/plain " becomes "text/plain".
 */
package com.ss.union.game.sdk.common.net.http.base.response;

public class CoreNetFileWrapper {

    public static final class MediaType {
        private final String value;

        private MediaType(String value) {
            this.value = value;
        }

        public static MediaType parse(String value) {
            return new MediaType(value.trim());
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
