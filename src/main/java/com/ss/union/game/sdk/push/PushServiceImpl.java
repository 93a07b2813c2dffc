/*
 * Real push service backed by the BDPush SDK, kept as one lazily created singleton. start runs a
 * two-step setup once per process. It first configures BDPush with auto-start off and with
 * listeners that hand clicks and arrivals to a PushEventDispatcher. It then waits for the first
 * AppLog id update before starting the push service with those ids. Listener setters and launch
 * requests go to the same dispatcher, which holds events that arrive before the game registers a
 * listener. Badge calls pass straight to BDPush, and the permission check asks
 * NotificationManagerCompat.
 */
package com.ss.union.game.sdk.push;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.bytedance.applog.AppLog;
import com.bytedance.push.BDPush;
import com.bytedance.push.ITracker;
import com.bytedance.push.OnPushArriveListener;
import com.bytedance.push.OnPushClickListener;
import com.bytedance.push.PushBody;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ProcessUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.push.callback.IPushService;
import com.ss.union.game.sdk.push.callback.OnNotificationClickListener;
import com.ss.union.game.sdk.push.callback.OnPushMessageArriveListener;
import com.ss.union.game.sdk.push.event.PushEventDispatcher;
import com.ss.union.game.sdk.push.d.PushLogger;
import com.ss.union.game.sdk.push.c.PushEventReporter;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class PushServiceImpl implements IPushService {
    /**
     * Static guard shared across calls: compareAndSet in start lets only the first caller run
     * initialize, even when several threads call start at once.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static PushServiceImpl getInstance() {
        return PushServiceHolder.instance;
    }

    private static class PushServiceHolder {
        static PushServiceImpl instance = new PushServiceImpl();
    }

    //clickListener 和 arrive 监听可以set多次，但是clickListener只有set最后一次有效
    private PushEventDispatcher dispatcher;

    /**
     * The dispatcher exists as soon as the instance does, so listener setters work before start is
     * called and before any push arrives.
     */
    private PushServiceImpl() {
        dispatcher = new PushEventDispatcher();
    }

    public void start(Application application) {
        if (initialized.compareAndSet(false, true)) {
            initialize(application);
        }
    }

    /**
     * First step only: BDPush is configured with autoStart off. The actual start waits until
     * AppLog reports ids, because initSecondStepPush passes the did and iid to BDPush.
     */
    private void initialize(Application application) {
        // 初始化push
        initBDPush(application, AppIdManager.apAppID(), ConfigManager.AppConfig.appChannel(), ConfigManager.PushConfig.isDebug());
        // Runs right after configuration, before the device ids are known.
        PushEventReporter.reportPushEvent();
        // 设备id就绪后启动push
        AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
            @Override
            public void onIdChanged(String did, String iid) {
                // Unregistering before the second step means later id changes do not start BDPush
                // again through this listener.
                AppLogManager.getInstance().unRegisterIdUpdateListener(this);
                initSecondStepPush();
            }
        });
    }

    /**
     * Reads every id from AppLog at call time, after the id update callback has fired.
     */
    private static void initSecondStepPush() {
        BDPush.getService().start(GlobalApplicationUtils.getContext(),
                AppLog.getDid(), AppLog.getIid(),
                AppLog.getClientUdid(), AppLog.getOpenUdid(),
                AppLog.getUserID());
        LogUtils.log("初始化push所需参数情况--","did = " + AppLog.getDid() + " iid = " + AppLog.getIid() +
                " clientUdid = " + AppLog.getClientUdid() + " openudid " + AppLog.getOpenUdid() + " userid " + AppLog.getUserID());
    }

    @Override
    public void setOnPushClickListener(OnNotificationClickListener onNotificationClickListener) {
        dispatcher.setClickListener(onNotificationClickListener);
    }

    @Override
    public void setOnPushArriveListener(OnPushMessageArriveListener onPushMessageArriveListener) {
        dispatcher.setArriveListener(onPushMessageArriveListener);
    }

    @Override
    public void enableRedBadgeWithDefaultStrategy(Context context, boolean enable) {
        BDPush.getService().enableRedBadgeWithDefaultStrategy(context, enable);
    }

    @Override
    public void setRedBadgeNumber(Context context, int num) {
        BDPush.getService().setRedBadgeNumber(context, num);
    }

    /**
     * Unlike the other IPushService methods here, this one does not touch BDPush, so it answers
     * even if push was never started.
     */
    @Override
    public boolean notificationPermissionEnable(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        return notificationManagerCompat.areNotificationsEnabled();
    }

    @Override
    public void startLaunchActivity(Context context) {
        dispatcher.startLaunchActivity(context);
    }

    /**
     * 初始化push sdk
     *
     * @param app       Application实例
     * @param appId     当前应用appID
     * @param channel   当前渠道名称
     * @param isDebugMode 是否处于测试状态
     */
    private void initBDPush(Application app, String appId, String channel, boolean isDebugMode) {
        // Integer.parseInt throws NumberFormatException for a non-numeric app id. That happens
        // outside the try below, so it reaches the caller of start, and because initialized is
        // already true, later start calls do nothing.
        BDPush.Configuration configuration = BDPush.Configuration.Builder
                .create(app, Integer.parseInt(appId), LGUris.onlineHost())
                .channel(channel)
                .autoStart(false) // 初始化，不自启动
                .debug(isDebugMode)
                .onPushClickListener(new OnPushClickListener() {
                    @Override
                    public void onPushClick(Context context, int from, PushBody msg) {
                        PushLogger.logPush("current process : " + ProcessUtils.getCurrentProcessName());

                        // A null body is dropped. A missing open_url becomes Uri.parse(""), so the
                        // listener always gets a Uri object even when the message has no link.
                        if (msg == null) return;
                        PushServiceImpl.this.dispatcher.dispatchNotificationClick(context, from, msg.title, msg.text,
                                msg.imageUrl, Uri.parse(msg.open_url == null ? "" : msg.open_url), msg.id);
                    }})
                .onPushArriveListener(new OnPushArriveListener() {
                    @Override
                    public void onPushArrive(Context context, int from, PushBody msg) {
                        // The debug line is only built for a non-null body, because the format
                        // reads its fields.
                        if (msg != null) {
                            String formatTemplate = "onPushArrive from=%d, title=%s, text=%s, imgUrl=%s, openUrl=%s, msgId=%d";
                            String format = String.format(formatTemplate,
                                    from, msg.title, msg.text, msg.imageUrl, msg.open_url, msg.id);
                            Log.d("BDPush", format);
                        }

                        PushLogger.logPush("current process : " + ProcessUtils.getCurrentProcessName());
                        // Arrivals with a null body are logged with the process name and then
                        // dropped.
                        if (msg == null)
                            return;

                        // Arrivals pass open_url as a raw string that may be null, unlike clicks,
                        // which convert it to a Uri.
                        PushServiceImpl.this.dispatcher.dispatchPushArrive(context, from, msg.title, msg.text, msg.imageUrl, msg.open_url, msg.id);
                    }
                })
                .tracker(new ITracker() {
                    // Tracker events from BDPush are accepted and discarded.
                    @Override
                    public void onEvent(String tag, JSONObject deviceParams) {
                    }
                })
                .build();
        // Exceptions from BDPush init are logged and swallowed, so initialize still goes on to
        // report and to register the id listener.
        try {
            BDPush.initOnApplication(configuration);
            PushLogger.logPush("init Push Sdk finish...");
        } catch (Exception e) {
            PushLogger.logPush("Init Push Sdk Error..." + e.getMessage());
        }
    }
}
