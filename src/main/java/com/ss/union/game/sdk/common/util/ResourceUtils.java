/*
 * Resolves resources by name and type with Resources.getIdentifier in the app's own package.
 * getIdentifier returns 0 for an unknown name, and each getter turns that 0 into its default.
 * Overloads without a context use the one held by GlobalApplicationUtils.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name in the app's package (0, null or the default when absent).
 */
public class ResourceUtils {

    private static int getId(Context context, String name, String type) {
        // A null context or name gives 0, the same result as a resource that is missing.
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static int getId(String name, String type) {
        return getId(GlobalApplicationUtils.getContext(), name, type);
    }

    public static String getString(Context context, String name, String def) {
        int id = getId(context, name, "string");
        // The context is not null here, because a null context yields id 0 and so returns def.
        return id == 0 ? def : context.getString(id);
    }

    public static String getString(String name, String def) {
        return getString(GlobalApplicationUtils.getContext(), name, def);
    }

    public static String getString(String name) {
        // Falls back to an empty string when no string has that name.
        return getString(name, "");
    }

    public static boolean getBoolean(String name, boolean def) {
        int id = getId(name, "bool");
        // Reached only when getId found the resource, which means the global context is already
        // set.
        return id == 0 ? def : GlobalApplicationUtils.getContext().getResources().getBoolean(id);
    }

    public static Drawable getDrawable(String name) {
        int id = getDrawableIdByName(name);
        // Returns null for an unknown name; otherwise the drawable is loaded through the global
        // context.
        return id == 0 ? null : GlobalApplicationUtils.getContext().getResources().getDrawable(id);
    }

    public static int getLayoutIdByName(String name) {
        return getId(name, "layout");
    }

    public static int getIdByName(String name) {
        return getId(name, "id");
    }

    public static int getDrawableIdByName(String name) {
        return getId(name, "drawable");
    }

    public static int getStyleIdByName(String name) {
        return getId(name, "style");
    }

    public static int getStringIdByName(String name) {
        return getId(name, "string");
    }

    public static int getAnimIdByName(String name) {
        return getId(name, "anim");
    }
}
