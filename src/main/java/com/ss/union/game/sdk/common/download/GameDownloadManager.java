/*
 * Tracks downloads by id in a static map. bind creates or reuses a task and sets its listener;
 * download marks it running and copies its URL into files/lg_download/<id>.apk on a new worker
 * thread. The worker writes to a .part file, renames it when complete, and reports each step
 * through post, which copies the byte counts and calls the listener on the main thread. When
 * setAutoInstall is on, a finished file goes to a PackageInstaller session whose result returns
 * through a one-off broadcast receiver. Without init, hasDownloadComponent is false and download
 * uses the activity's application context.
 */
package com.ss.union.game.sdk.common.download;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a file (the game's new APK) into the app's files dir off the main thread, telling the
 * bound listener on the main thread; installs it through the system installer when asked.
 */
public class GameDownloadManager {

    private static final String TAG = "GameDownloadManager";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Guarded by the class lock, which both the synchronized bind and the block in download take.
     */
    private static final Map<Long, Task> TASKS = new HashMap<>();
    private static Context appContext;
    /**
     * One switch for all tasks, read by the worker when a download finishes.
     */
    private static boolean autoInstall;

    private static class Task {
        final long id;
        final String url;
        /**
         * Volatile because bind replaces it from the caller's thread while queued callbacks read
         * it on the main thread.
         */
        volatile GameDownloadStatusChangeListener listener;
        /**
         * Set under the class lock by download and cleared by the worker, so a task runs at most
         * one fetch at a time.
         */
        volatile boolean running;

        Task(long id, String url) {
            this.id = id;
            this.url = url;
        }
    }

    public static void init(Application application) {
        if (application != null) {
            appContext = application.getApplicationContext();
        }
    }

    public static boolean hasDownloadComponent() {
        return appContext != null;
    }

    public static synchronized void bind(Activity activity, long id, String url, String extra, String appName, String version, GameDownloadStatusChangeListener listener) {
        Task task = TASKS.get(id);
        // A task is reused only for the same id and URL; a new URL under an old id gets a fresh,
        // idle task.
        if (task == null || !task.url.equals(url)) {
            task = new Task(id, url);
            TASKS.put(id, task);
        }
        task.listener = listener;
        // onIdle runs at once on the calling thread, and only when the task is not downloading; a
        // running task's listener just receives the next posted state.
        if (listener != null && !task.running) {
            listener.onIdle();
        }
    }

    public static void setAutoInstall(Activity activity, boolean install) {
        autoInstall = install;
    }

    public static void download(Activity activity, long id, long packageHash, int from, int to, String extra, String packageName) {
        final Task task;
        synchronized (GameDownloadManager.class) {
            task = TASKS.get(id);
            // Nothing happens for an id that was never bound or one already downloading.
            if (task == null || task.running) {
                return;
            }
            task.running = true;
        }
        final Context context = appContext != null ? appContext : activity.getApplicationContext();
        // Named by id, so id 7 lands in files/lg_download/7.apk.
        final File file = new File(new File(context.getFilesDir(), "lg_download"), id + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(context, task, file);
            }
        }, TAG).start();
    }

    private static void fetch(Context context, final Task task, File file) {
        final GameDownloadShortInfo info = new GameDownloadShortInfo();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any non-2xx status becomes an IOException and so the failed state; e.g. 404 / 100
            // gives 4.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("http " + connection.getResponseCode());
            }
            // -1 when the server sends no length; percent then stays 0 for the whole copy.
            info.totalBytes = connection.getContentLength();
            post(task, 0, info, -1);
            file.getParentFile().mkdirs();
            File part = new File(file.getPath() + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int read;
                int lastPercent = -1;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    info.currentBytes += read;
                    // Long arithmetic, so large files do not overflow: 500,000 of 2,000,000 bytes
                    // gives 25. Posting only on a change gives one active callback per percent
                    // step, not one per 8 KB read.
                    int percent = info.totalBytes > 0 ? (int) (info.currentBytes * 100 / info.totalBytes) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(task, 1, info, percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // The final name appears only once the whole body is written, so an existing .apk is a
            // complete download.
            if (!part.renameTo(file)) {
                throw new IOException("rename failed " + file);
            }
            // Cleared before finished is posted, so a listener can start the same id again from
            // onDownloadFinished.
            task.running = false;
            post(task, 2, info, 100);
            if (autoInstall) {
                // Install errors are caught here and only logged, so a finished download is not
                // followed by a failed state.
                try {
                    install(context, file, task, info);
                } catch (Exception e) {
                    LogUtils.log(TAG, "install failed " + file + ": " + e);
                }
            }
        } catch (Exception e) {
            LogUtils.log(TAG, "download failed " + task.url + ": " + e);
            task.running = false;
            post(task, 3, info, -1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Tells the listener on the main thread: 0 start, 1 active, 2 finished, 3 failed, 4 installed.
     */
    private static void post(final Task task, final int state, GameDownloadShortInfo current, final int percent) {
        // Snapshot, since the worker keeps adding to the counts while this runnable waits in the
        // main queue.
        final GameDownloadShortInfo info = new GameDownloadShortInfo();
        info.totalBytes = current.totalBytes;
        info.currentBytes = current.currentBytes;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                GameDownloadStatusChangeListener listener = task.listener;
                // With no listener bound the state is dropped, not queued.
                if (listener == null) {
                    return;
                }
                switch (state) {
                    case 0:
                        listener.onDownloadStart();
                        break;
                    case 1:
                        listener.onDownloadActive(info, percent);
                        break;
                    case 2:
                        listener.onDownloadFinished(info);
                        break;
                    case 3:
                        listener.onDownloadFailed(info);
                        break;
                    // Any state other than 0 to 3 is treated as installed; the code passes only 4.
                    default:
                        listener.onInstalled(info);
                        break;
                }
            }
        });
    }

    private static void install(final Context context, File apk, final Task task, final GameDownloadShortInfo info) throws IOException {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        PackageInstaller.Session session = installer.openSession(sessionId);
        try {
            // The whole APK is streamed into the session as base.apk, and fsync forces the bytes
            // to storage before commit.
            OutputStream out = session.openWrite("base.apk", 0, apk.length());
            InputStream in = new FileInputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                session.fsync(out);
            } finally {
                in.close();
                out.close();
            }
            // Per-session action, e.g. <package>.LG_INSTALL_12 for session 12, so concurrent
            // installs don't see each other's results.
            String action = context.getPackageName() + ".LG_INSTALL_" + sessionId;
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                    // Pending user action keeps the receiver registered, since the final status
                    // comes in a later broadcast; the confirm screen needs FLAG_ACTIVITY_NEW_TASK
                    // because it starts from a non-activity context.
                    if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                        // the system asks the user to confirm
                        Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                        if (confirm != null) {
                            confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            c.startActivity(confirm);
                        }
                        return;
                    }
                    // Any other status ends this install; only success reaches the listener, other
                    // outcomes produce no callback.
                    context.unregisterReceiver(this);
                    if (status == PackageInstaller.STATUS_SUCCESS) {
                        post(task, 4, info, 100);
                    }
                }
            };
            // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps from sending this
            // action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, new IntentFilter(action));
            }
            // setPackage keeps the result broadcast inside this app.
            Intent result = new Intent(action).setPackage(context.getPackageName());
            // Mutable from API 31 so the installer can add its status extras; the sessionId
            // request code keeps PendingIntents of different sessions apart.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, sessionId, result,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            session.commit(pendingIntent.getIntentSender());
        } finally {
            session.close();
        }
    }
}
