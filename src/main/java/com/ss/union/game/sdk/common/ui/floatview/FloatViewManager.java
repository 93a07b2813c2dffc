/*
 * A single shared factory that builds a float view through its no-argument constructor by
 * reflection, made accessible so private constructors work, and then runs the view's create
 * sequence. Any exception in either step, including one from a subclass hook, is logged and gives
 * null.
 */
package com.ss.union.game.sdk.common.ui.floatview;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.lang.reflect.Constructor;

public class FloatViewManager {

    private static final FloatViewManager INSTANCE = new FloatViewManager();

    public static FloatViewManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the intent's view class and adds it over the intent's Activity.
     */
    public IFloatView create(FloatIntent intent) {
        // A null intent, activity or class gives null without logging.
        if (intent == null || intent.activity == null || intent.viewClass == null) {
            return null;
        }
        try {
            Constructor<? extends BaseFloatView> constructor = intent.viewClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            BaseFloatView view = constructor.newInstance();
            view.create(intent);
            return view;
        } catch (Exception e) {
            LogUtils.log("FloatViewManager", "create " + intent.viewClass + " failed: " + e);
            return null;
        }
    }
}
