/*
 * Splits the requested permissions into granted and not granted, checked against the top Activity
 * or, when there is none, the application context. It asks the user only when asking is wanted,
 * some permissions are missing, an Activity exists and the API level is 23 or higher. In that case
 * it adds a UI-less fragment that calls requestPermissions in onCreate. The result handler merges
 * the newly granted permissions with the ones granted before, removes the fragment and calls the
 * callback. In every other case the callback gets the current split at once.
 */
package com.ss.union.game.sdk.core.init.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Headless fragment that asks for runtime permissions on the top Activity and reports granted / denied.
 */
public class PermissionFragment extends Fragment {
    private static final String TAG = "lg_permission_fragment";
    /**
     * Matched in onRequestPermissionsResult, so results for any other request code are ignored.
     */
    private static final int REQUEST_CODE = 0x4c47;

    private String[] permissions;
    private List<String> granted;
    private LGRequestPermissionCallback callback;

    /**
     * @param request true: ask the user for the permissions not yet granted; false: only report the current state
     */
    public static void checkPermissions(boolean request, String[] permissions, LGRequestPermissionCallback callback) {
        Activity activity = ActivityUtils.getTopActivity();
        // Without an Activity the check uses the application context, and the request below is
        // skipped.
        Context context = activity != null ? activity : GlobalApplicationUtils.getContext();
        List<String> on = new ArrayList<>();
        List<String> off = new ArrayList<>();
        // A null array gives two empty lists and an immediate callback.
        if (permissions != null) {
            for (String permission : permissions) {
                if (isGranted(context, permission)) {
                    on.add(permission);
                } else {
                    off.add(permission);
                }
            }
        }
        // Reports at once when nothing is missing, asking is off, there is no Activity, or the
        // device is below API 23. For example, permissions {A, B} with only A granted and
        // request=false gives on=[A], off=[B].
        if (off.isEmpty() || !request || activity == null || Build.VERSION.SDK_INT < 23) {
            deliver(callback, on, off);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        // Only the missing permissions are asked for; the ones already granted are kept in granted
        // and merged into the final on list.
        fragment.permissions = off.toArray(new String[0]);
        fragment.granted = on;
        fragment.callback = callback;
        // commitAllowingStateLoss lets the add go through even after the Activity has saved its
        // state, where commit would throw.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    private static boolean isGranted(Context context, String permission) {
        // Below API 23 there are no runtime permissions, so every permission counts as granted.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // A null context counts as not granted.
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void deliver(LGRequestPermissionCallback callback, List<String> on, List<String> off) {
        if (callback != null) {
            callback.onRequestPermissionResult(on, off);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissions == null) {
            // recreated by the system without a request: nothing to do
            remove();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Starts from the permissions granted before the request and then adds each result. For
        // example, granted=[A], perms=[B, C] and results=[granted, denied] give on=[A, B] and
        // off=[C].
        List<String> on = new ArrayList<>(granted);
        List<String> off = new ArrayList<>();
        for (int i = 0; i < perms.length; i++) {
            // When the result array is shorter than perms, the permissions without a result count
            // as denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                on.add(perms[i]);
            } else {
                off.add(perms[i]);
            }
        }
        // An empty result, which Android delivers when the request is interrupted, counts every
        // asked permission as denied.
        if (perms.length == 0) {
            off.addAll(Arrays.asList(permissions));
        }
        // The fragment is removed before the callback, so it is gone even if the callback throws.
        remove();
        deliver(callback, on, off);
    }

    private void remove() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
