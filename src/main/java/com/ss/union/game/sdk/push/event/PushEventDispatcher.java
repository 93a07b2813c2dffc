/*
 * Forwards push notification clicks and arrivals to the game's listeners, or buffers them until a
 * listener exists. With a listener set, each dispatch posts the callback to the main thread. With
 * none set, the latest event is kept in a single pending slot, and a newer event replaces an older
 * one; clicks also bring the app's launch activity forward. Setting a listener replays the pending
 * event once on the main thread and clears the slot.
 */
package com.ss.union.game.sdk.push.event;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.push.callback.OnNotificationClickListener;
import com.ss.union.game.sdk.push.callback.OnPushMessageArriveListener;
import com.ss.union.game.sdk.push.entity.NotificationClickEntity;
import com.ss.union.game.sdk.push.entity.PushArriveEntity;
import com.ss.union.game.sdk.push.d.PushLogger;

public class PushEventDispatcher {
    /**
     * Only the most recently set listener is used, since each set replaces the previous one.
     */
    private OnNotificationClickListener clickListener;
    /**
     * Holds at most one click that arrived with no listener, and is cleared after replay.
     */
    private NotificationClickEntity pendingClick;

    private OnPushMessageArriveListener arriveListener;
    private PushArriveEntity pendingArrive;

    public PushEventDispatcher() {

    }

    public void dispatchNotificationClick(Context context, int from, String title,
                                          String text, String imageUrl, Uri uri, long id) {
        if (clickListener != null) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    // The listener takes text before title, while this method takes title first;
                    // the replay path uses the same order. The field is read when the runnable
                    // runs, so a listener set in between receives this event.
                    clickListener.onNotificationClick(context, from, text, title, imageUrl, uri, id);
                }
            });
        } else {
            PushLogger.logPush("onNotificationClickListener is null...");
            // An earlier pending click is overwritten. Opening the launch activity brings the app
            // forward, and when it later sets a listener, this entity is replayed.
            pendingClick = new NotificationClickEntity(context, from, title, text, imageUrl, id, uri);
            startLaunchActivity(context);
        }
    }

    public void setClickListener(final OnNotificationClickListener listener) {
        this.clickListener = listener;

        // Example: setClickListener(A) then setClickListener(B) before the main thread runs. A's
        // runnable delivers and clears the slot, and B's finds null and returns, so A gets the
        // event although B is the active listener.
        if (pendingClick != null) {
            PushLogger.logPush("current notificationClickEntity = " + pendingClick.toString());
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (pendingClick == null) return;
                    listener.onNotificationClick(
                            pendingClick.context, pendingClick.from,
                            pendingClick.text, pendingClick.title, pendingClick.imgUrl,
                            pendingClick.uri, pendingClick.msgId
                    );
                    pendingClick = null;
                }
            });
        }
    }

    public void dispatchPushArrive(Context context, int from, String title, String text, String imgUrl, String openUrl, long msgId) {
        if (arriveListener != null) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    arriveListener.onPushArrive(context, from, text, title, imgUrl, openUrl, msgId);
                }
            });
        } else {
            PushLogger.logPush("onPushMessageArriveListener is null , wait to process stickyEvent... ");
            // Arrivals are only buffered and, unlike clicks, do not open the app; a later arrival
            // overwrites this one.
            pendingArrive = new PushArriveEntity(context, from, title, text, imgUrl, msgId, openUrl);
        }
    }

    public void setArriveListener(final OnPushMessageArriveListener listener) {
        this.arriveListener = listener;

        if (pendingArrive != null) {
            PushLogger.logPush("current pushArriveEntity = " + pendingArrive.toString());

            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    // Same single replay as for clicks: the first posted runnable delivers and
                    // clears, and any later one finds null.
                    if (pendingArrive == null) return;
                    listener.onPushArrive(pendingArrive.context, pendingArrive.from,
                            pendingArrive.text, pendingArrive.title, pendingArrive.imgUrl,
                            pendingArrive.openUrl, pendingArrive.msgId);
                    pendingArrive = null;
                }
            });
        }
    }

    public void startLaunchActivity(Context context) {
        // Any exception from building or starting the launch intent is logged and not rethrown.
        try {
            String packageName = context.getPackageName(); //获取包名
            Intent intent = buildLaunchIntent(context, packageName);  //构造Intent
            context.startActivity(intent);
        } catch (Exception e) {
            PushLogger.logPush("startLaunchActivity error : " + e);
        }
    }

    private Intent buildLaunchIntent(Context context, String packageName) {
        Intent launchIntent = null;
        // Returns null when the package has no launch entry. An exception from the package manager
        // is swallowed, and whatever intent was built so far is returned.
        try {
            PackageManager pm = context.getPackageManager();
            launchIntent = pm.getLaunchIntentForPackage(packageName);
            if (launchIntent == null)
                return null;

            // Makes the intent match a launcher tap. NEW_TASK is required when the context is not
            // an Activity, such as the context given to the push click callback.
            if (!launchIntent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            }
            launchIntent.setPackage(null);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
        }
        return launchIntent;
    }
}
