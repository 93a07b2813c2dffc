/*
 * Keeps an ordered list of live activities, with the most recently created or resumed one at the
 * end, plus a count of started activities. When that count goes from 0 to 1, registered foreground
 * listeners hear onForeground; when it drops back to 0, they hear onBackground. The list and the
 * count share the activities lock, while listeners are called outside it. Other helpers add
 * lifecycle callbacks to the stored application, read or replace orientation, and start activities
 * with a result listener.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the app's activities through Application.ActivityLifecycleCallbacks (registered by
 * {@link GlobalApplicationUtils#init}).
 */
public class ActivityUtils {

    /**
     * Reports whether the startActivity call returned or threw.
     */
    public interface IActivityStartListener {
        void onSuccess();

        void onFail(Throwable throwable);
    }

    /**
     * Fired only when the started count crosses zero, not on every activity start or stop.
     */
    public interface ForegroundListener {
        void onForeground(Activity activity);

        void onBackground();
    }

    /**
     * Lifecycle callbacks with empty bodies; override what is needed.
     */
    public static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    // created, not yet destroyed activities; the last one is the top
    private static final List<Activity> activities = new ArrayList<>();
    /**
     * Copy-on-write, so listeners can be added while a callback loop is iterating over them,
     * without the lock.
     */
    private static final List<ForegroundListener> foregroundListeners = new CopyOnWriteArrayList<>();
    /**
     * Number of activities between onStart and onStop, guarded by the activities lock.
     */
    private static int startedCount;

    private static final LifecycleCallbacks tracker = new LifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            moveToTop(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            boolean wasBackground;
            synchronized (activities) {
                // The count is read and incremented under one lock, so only the start that lifts
                // it from 0 reports foreground; two activities starting back to back give a single
                // onForeground.
                wasBackground = startedCount == 0;
                startedCount++;
            }
            // Listeners run outside the lock, so they can call getTopActivity or isAppForeground
            // from inside the callback.
            if (wasBackground) {
                for (ForegroundListener listener : foregroundListeners) {
                    listener.onForeground(activity);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Resume also moves an activity to the end, so returning to an older activity makes it
            // the top again.
            moveToTop(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            boolean nowBackground;
            synchronized (activities) {
                // Clamped at 0, so a stop without a counted start, such as for an activity started
                // before the tracker was registered, cannot push the count below zero.
                startedCount = Math.max(0, startedCount - 1);
                nowBackground = startedCount == 0;
            }
            if (nowBackground) {
                for (ForegroundListener listener : foregroundListeners) {
                    listener.onBackground();
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activities) {
                // Only destroy removes an entry; stopped activities stay in the list and can still
                // be returned as the top.
                activities.remove(activity);
            }
        }
    };

    /**
     * Clears the list and count before registering the tracker, so tracking starts from empty.
     */
    static void init(Application application) {
        synchronized (activities) {
            activities.clear();
            startedCount = 0;
        }
        application.registerActivityLifecycleCallbacks(tracker);
    }

    /**
     * Remove-then-add keeps each activity once and puts it at the end; for example, [A, B] becomes
     * [B, A] when A resumes.
     */
    private static void moveToTop(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
            activities.add(activity);
        }
    }

    static boolean isAppForeground() {
        synchronized (activities) {
            return startedCount > 0;
        }
    }

    /**
     * Null when no activity is tracked.
     */
    public static Activity getTopActivity() {
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    /**
     * The tracked activity that has gone longest without being created or resumed, or null when
     * none is tracked.
     */
    public static Activity getBottomActivity() {
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.get(0);
        }
    }

    /**
     * Does nothing when no application is stored yet or when callbacks is null.
     */
    public static void registerActivityLifecycleCallbacks(LifecycleCallbacks callbacks) {
        Application application = GlobalApplicationUtils.getApplication();
        if (application != null && callbacks != null) {
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    public static void unregisterActivityLifecycleCallbacks(LifecycleCallbacks callbacks) {
        Application application = GlobalApplicationUtils.getApplication();
        if (application != null && callbacks != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
        }
    }

    /**
     * Null is ignored, but duplicates are kept, so a listener added twice is called twice.
     */
    public static void registerForegroundListener(ForegroundListener listener) {
        if (listener != null) {
            foregroundListeners.add(listener);
        }
    }

    /**
     * Reads the current configuration, so landscape or an undefined orientation counts as not
     * portrait.
     */
    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Sets the requested orientation and returns the one it replaced.
     */
    public static int replaceOrientation(Activity activity, int orientation) {
        // A null activity changes nothing and reports UNSPECIFIED as the old value.
        if (activity == null) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        // Returning the old value lets a caller restore it later with a second call.
        int old = activity.getRequestedOrientation();
        activity.setRequestedOrientation(orientation);
        return old;
    }

    public static void startActivity(Activity activity, Intent intent, IActivityStartListener listener) {
        // Any Throwable goes to onFail instead of propagating, for example
        // ActivityNotFoundException when nothing handles the intent, or a NullPointerException
        // from a null activity.
        try {
            activity.startActivity(intent);
        } catch (Throwable e) {
            if (listener != null) {
                listener.onFail(e);
            }
            return;
        }
        // onSuccess only means startActivity returned. It is called outside the try, so an
        // exception from the listener is not reported as a failed start.
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
