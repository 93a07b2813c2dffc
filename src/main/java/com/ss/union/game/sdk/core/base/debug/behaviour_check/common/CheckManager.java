/*
 * Process-wide singleton that keeps the ordered list of check events and tells registered
 * listeners about every add, removal, reset and start. Events are only accepted while
 * BehaviourCheck reports that it is initialized; this includes the welcome guide posted at
 * construction and after each reset. getVisibleEvents filters the list for display by each event's
 * error and level.
 */
package com.ss.union.game.sdk.core.base.debug.behaviour_check.common;

import com.ss.union.game.sdk.core.base.config.LocalConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.BehaviourCheck;

import java.util.ArrayList;
import java.util.List;

public class CheckManager {
    private static volatile CheckManager instance;

    /**
     * Double-checked locking on the volatile field ensures only one instance is built, even if
     * several threads call this at once.
     */
    public static CheckManager getInstance() {
        if (instance == null) {
            synchronized (CheckManager.class) {
                if (instance == null) {
                    instance = new CheckManager();
                }
            }
        }
        return instance;
    }

    private List<CheckListener> listeners = new ArrayList<>();
    private List<CheckEvent> events = new ArrayList<>();

    /**
     * Field initializers run before this body, so the lists exist when showWelcome adds to them.
     * If checking is not yet initialized, the welcome event is dropped and not added later.
     */
    private CheckManager() {
        showWelcome();
    }

    /**
     * 获取全部事件
     */
    public List<CheckEvent> getEvents() {
        // Returns the live list, so no listener hears of changes made through it.
        return events;
    }

    /**
     * 获取需要展示的事件
     */
    public List<CheckEvent> getVisibleEvents() {
        List<CheckEvent> visibleEvents = new ArrayList<>();
        for (CheckEvent e : events) {
            // Events without an error, such as normal and guide ones, are never shown. ERROR
            // events always are, and the rest only when permission checking is enabled.
            if (e.error != null) {
                if (CheckEvent.EventLevel.ERROR.equals(e.level)
                        || LocalConfigManager.canPermissionCheck()) {
                    visibleEvents.add(e);
                }
            }
        }
        return visibleEvents;
    }


    /**
     * 通知开始
     */
    public void notifyStart() {
        for (CheckListener l : listeners) {
            l.onStart();
        }
    }

    /**
     * 重置内容
     */
    public void reset() {
        events.clear();
        for (CheckListener l : listeners) {
            l.onReset();
        }

        // Listeners receive onReset before the onAdd for the new welcome event.
        showWelcome();
    }


    public void addEvent(CheckEvent event) {
        if(!BehaviourCheck.isInitialized()){
            return;
        }

        events.add(event);
        for (CheckListener l : listeners) {
            l.onAdd(event);
        }
    }

    public void removeEvent(int index) {
        if(!BehaviourCheck.isInitialized()){
            return;
        }

        // An out-of-range index throws here, before any listener is notified.
        events.remove(index);
        for (CheckListener l : listeners) {
            l.onRemove(index);
        }
    }

    public void report(CheckSource from, String message) {
        addEvent(CheckEvent.normalEvent(from, message));
    }

    public void reportGuide(CheckSource from, String message) {
        addEvent(CheckEvent.guideEvent(from, message));
    }

    public CheckEvent reportPermission(CheckSource from,
                                       String message,
                                       String solution) {
        CheckEvent event = CheckEvent.permissionEvent(from, message, solution);
        addEvent(event);
        return event;
    }

    public void reportError(CheckSource from, CheckError error) {
        addEvent(CheckEvent.errorEvent(from, error));
    }

    public void reportError(CheckSource from, String message, CheckError error) {
        addEvent(CheckEvent.errorEvent(from, message, error));
    }

    public void addListener(CheckListener l) {
        listeners.add(l);
    }

    public void removeListener(CheckListener l) {
        listeners.remove(l);
    }

    private void showWelcome() {
        reportGuide(CheckSource.INIT,
                "欢迎使用检测工具，点击【打开详情】发现更多功能。");
    }

    public interface CheckListener {
        void onStart();

        void onRemove(int index);

        void onAdd(CheckEvent event);

        void onReset();
    }
}
