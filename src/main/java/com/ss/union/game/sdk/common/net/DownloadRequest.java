/*
 * Wraps a library download builder as an ACoreRequestDownload: file sets the target, and download
 * enqueues it and converts the library response through NetClientImpl.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.DownloadBuilder;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestDownload;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;

import java.io.File;

class DownloadRequest extends ACoreRequestDownload {
    private final NetClientImpl client;
    private final DownloadBuilder builder;

    DownloadRequest(NetClientImpl client, DownloadBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    /**
     * Sets the URL on the shared builder and returns this, so calls chain.
     */
    DownloadRequest withUrl(String url) {
        builder.url(url);
        return this;
    }

    @Override
    public ACoreRequestDownload file(File target) {
        builder.file(target);
        return this;
    }

    @Override
    public void download(final ICoreNetCallback<File, ACoreRequestDownload> callback) {
        final ACoreRequestDownload request = this;
        builder.enqueue(File.class, new NetCallback<File, DownloadBuilder>() {
            @Override
            public void onResponse(final NetResponse<File, DownloadBuilder> response) {
                // Re-posted to the main thread; code 0 goes to onNetSuccess and any other code to
                // onNetError, both with the converted response. With a null callback the download
                // still runs and its result is dropped.
                NetCalls.onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (response.code == 0) {
                            callback.onNetSuccess(request, client.toCoreResponse(request, response));
                        } else {
                            callback.onNetError(request, client.toCoreResponse(request, response));
                        }
                    }
                });
            }
        });
    }
}
