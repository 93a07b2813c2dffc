/*
 * Download request: the target file is set through the chained file call, and download then starts
 * it with a callback.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import java.io.File;

public abstract class ACoreRequestDownload implements ICoreNetRequest {
    public abstract ACoreRequestDownload file(File target);

    /**
     * 下载到文件，成功时data为该文件
     */
    public abstract void download(ICoreNetCallback<File, ACoreRequestDownload> callback);
}
