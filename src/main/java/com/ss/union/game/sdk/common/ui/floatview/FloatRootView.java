/*
 * Each gesture is tracked in raw screen coordinates. A press resets state and notifies the float
 * view. Movement past the touch slop turns the gesture into a drag, which cancels it for the
 * children and feeds deltas to onMove. A release or cancel ends it. Configuration listeners are
 * held without duplicates, and each change is passed to a copy of that list.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of a float view's window: turns touches into onDown/onMove/onUp of its float view and
 * hands configuration changes on.
 */
public class FloatRootView extends FrameLayout {

    private final BaseFloatView floatView;
    private final List<IConfigurationChangedListener> listeners = new ArrayList<>();
    /**
     * Distance in pixels a finger may move before the gesture counts as a drag.
     */
    private final int touchSlop;
    private boolean slideEnabled = true;
    private boolean dragging;
    private int downX, downY, lastX, lastY;

    public FloatRootView(Context context, BaseFloatView floatView) {
        super(context);
        this.floatView = floatView;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void registerUIChangedListener(IConfigurationChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterUIChangedListener(IConfigurationChangedListener listener) {
        listeners.remove(listener);
    }

    public void setSlideEnabled(boolean enabled) {
        slideEnabled = enabled;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Iterates over a copy, so a listener can unregister itself during the callback without a
        // ConcurrentModificationException.
        for (IConfigurationChangedListener listener : new ArrayList<>(listeners)) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen coordinates are used because the window itself moves during a drag, so
        // coordinates relative to the view would shift under the finger.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                floatView.onDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!slideEnabled) {
                    break;
                }
                // For example, with a slop of 8, a 5 px move stays a tap for the children, while a
                // 9 px move on either axis starts the drag.
                if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                    dragging = true;
                    // the children lose the gesture once it is a drag
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    floatView.onMove(x - lastX, y - lastY, x, y);
                    lastX = x;
                    lastY = y;
                    // Drag moves are consumed and never reach the children.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onUp runs for every release or cancel; a finished drag is consumed so the
                // children do not treat it as a click.
                floatView.onUp(x, y);
                if (dragging) {
                    dragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        // Events that are not part of a drag go to the children, but true is returned either way
        // so this window keeps receiving the rest of the gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }
}
