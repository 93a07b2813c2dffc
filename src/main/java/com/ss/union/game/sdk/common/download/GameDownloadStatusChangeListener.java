/*
 * Receives download states; GameDownloadManager calls onIdle on bind's calling thread and posts
 * start, progress, finish, failure and install to the main thread.
 */
package com.ss.union.game.sdk.common.download;

/**
 * States of a download, called on the main thread.
 */
public interface GameDownloadStatusChangeListener {

    void onIdle();

    void onDownloadStart();

    void onDownloadActive(GameDownloadShortInfo info, int percent);

    void onDownloadPaused(GameDownloadShortInfo info, int percent);

    void onDownloadFailed(GameDownloadShortInfo info);

    void onInstalled(GameDownloadShortInfo info);

    void onDownloadFinished(GameDownloadShortInfo info);
}
