/*
 * Abstract network client that is set up by init with a context and an app id. It makes GET, POST,
 * HEAD, TRACE or download requests by URL, cancels them by tag or all at once, and holds common
 * headers and URL parameters.
 */
package com.ss.union.game.sdk.common.net.http.base.in;

import android.content.Context;

import java.util.Map;

public abstract class ACoreNetClient {
    public abstract void init(Context context, String appId);

    public abstract ACoreRequestGet get(String apiUrl);

    public abstract ACoreRequestPost post(String apiUrl);

    public abstract ACoreRequestHead head(String apiUrl);

    public abstract ACoreRequestTrace trace(String apiUrl);

    public abstract ACoreRequestDownload download(String apiUrl);

    public abstract void cancelAll();

    public abstract void cancel(String tag);

    public abstract void commonHeader(String key, String value);

    public abstract Map<String, String> commonHeaders();

    public abstract void commonParam(String key, String value);

    public abstract Map<String, String> commonUrlParams();
}
