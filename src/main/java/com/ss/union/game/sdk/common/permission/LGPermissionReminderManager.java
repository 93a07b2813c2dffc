/*
 * Drains the queue one entity per step. Each step polls the next entry, may show its reminder
 * toast, and asks for that single permission through PermissionFragment. The result callback
 * starts the next step, so permissions are asked strictly in queue order and onDone runs once
 * polling finds the queue empty.
 */
package com.ss.union.game.sdk.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.permission.entity.LGPermissionEntity;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;
import com.ss.union.game.sdk.core.init.fragment.PermissionFragment;

import java.util.List;
import java.util.Queue;

/**
 * Asks for runtime permissions one after another, showing each one's reminder text while the
 * system asks, then runs the done task whatever the user answered.
 */
public class LGPermissionReminderManager {

    public void requestAndRemind(final Activity activity, final Queue<LGPermissionEntity> queue, final Runnable onDone) {
        // A null queue is treated as empty, so onDone runs at once.
        LGPermissionEntity entity = queue == null ? null : queue.poll();
        if (entity == null || TextUtils.isEmpty(entity.permission)) {
            if (entity != null) {
                // An entity with no permission string is skipped, moving straight to the next one
                // without asking.
                requestAndRemind(activity, queue, onDone);
            } else if (onDone != null) {
                onDone.run();
            }
            return;
        }
        // The toast shows only when there is text, an activity, and the permission is not yet
        // granted; an already granted permission is still passed to checkPermissions but gets no
        // toast.
        if (!TextUtils.isEmpty(entity.content) && activity != null
                && activity.checkPermission(entity.permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.getInstance().toast(entity.content);
        }
        PermissionFragment.checkPermissions(true, new String[]{entity.permission}, new LGRequestPermissionCallback() {
            @Override
            public void onRequestPermissionResult(List<String> permissionOn, List<String> permissionOff) {
                // The next step starts whether the user allowed or denied, so one refusal does not
                // stop the rest of the queue.
                requestAndRemind(activity, queue, onDone);
            }
        });
    }
}
