/*
 * Implements the announcement service as one eagerly created instance with two operations.
 * queryCount checks SDK init, reports a request event, then posts the app id, device id and open
 * id to the count path and parses the reply's data object into a count model for the callback.
 * openWindow, after the same init check, reads the announcement URL from the game option config
 * and shows it in a browser page titled from a string resource, then reports the show. Failures go
 * to the callback's onFail instead of being thrown.
 */
package com.ss.union.game.sdk.core.announcement.in;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.announcement.callback.LGAnnouncementWindowCallback;
import com.ss.union.game.sdk.core.announcement.callback.LGQueryAnnouncementCountCallback;
import com.ss.union.game.sdk.core.announcement.model.LGAnnouncementCountModel;
import com.ss.union.game.sdk.core.announcement.report.AnnouncementReporter;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.core.browser.BrowserFragment;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.util.LogDevKitUtils;

import org.json.JSONObject;

/**
 * 公告服务：未读数量来自服务端，公告列表为初始化配置中的公告地址，在浏览器页打开
 */
public class LGAnnouncementServiceImpl implements LGAnnouncementService {
    private static final String COUNT_PATH = "/game_sdk/light_game/announcement/count";
    /**
     * The private constructor keeps this the only instance.
     */
    private static final LGAnnouncementServiceImpl INSTANCE = new LGAnnouncementServiceImpl();

    private LGAnnouncementServiceImpl() {
    }

    public static LGAnnouncementServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void queryCount(final LGQueryAnnouncementCountCallback callback) {
        // With no callback there is nowhere to deliver the count, so no request is sent.
        if (callback == null) {
            return;
        }
        if (!LGSDKCore.isSdkInitSuccess()) {
            // -204 marks a call made before SDK init succeeded; openWindow uses the same code.
            callback.onFail(-204, "SDK还未初始化完成");
            return;
        }
        // The request event is reported before the network call, so it counts every attempt,
        // whether it succeeds or not.
        AnnouncementReporter.reportRequest();
        CoreNetClient.post(LGUris.path(COUNT_PATH))
                .param("app_id", AppIdManager.lgAppID())
                .param("bd_did", AppLogManager.getInstance().getDid())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        LGAnnouncementCountModel model = new LGAnnouncementCountModel();
                        // parse receives whatever optJSONObject returns, which is null when the
                        // reply has no data object.
                        model.parse(response.data.optJSONObject("data"));
                        LogDevKitUtils.logAnnounce("unread_count = " + model.unread_count + " total = " + model.total);
                        callback.onSuccess(model);
                    }

                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        LogDevKitUtils.logAnnounce("queryCount fail: " + response.code() + " " + response.message());
                        // The network layer's code and message are passed through unchanged.
                        callback.onFail(response.code(), response.message());
                    }
                });
    }

    @Override
    public void openWindow(LGAnnouncementWindowCallback callback) {
        // Unlike queryCount, a null callback is allowed here and the window still opens.
        if (!LGSDKCore.isSdkInitSuccess()) {
            if (callback != null) {
                callback.onFail(-204, "SDK还未初始化完成");
            }
            return;
        }
        String url = GameOptionConfig.GameOption.Announcement.getAnnouncementUrl();
        // TextUtils.isEmpty treats null and an empty URL alike, and both fail with -1.
        if (TextUtils.isEmpty(url)) {
            LogDevKitUtils.logAnnounce("announcement url is empty");
            if (callback != null) {
                callback.onFail(-1, "公告地址为空");
            }
            return;
        }
        // The title falls back to an empty string when lg_announcement_title is absent.
        BrowserFragment.show(url, ResourceUtils.getString("lg_announcement_title", ""), true);
        AnnouncementReporter.reportShow();
        if (callback != null) {
            // onShow fires as soon as BrowserFragment.show returns, not after the page has loaded.
            callback.onShow();
        }
    }
}
