/*
 * Byte counts of one download; totalBytes is -1 when the length is unknown.
 */
package com.ss.union.game.sdk.common.download;

public class GameDownloadShortInfo {

    public long totalBytes;
    public long currentBytes;
}
