/*
 * Shows short toasts from any thread. Callers fill a Builder with either a custom view or a text.
 * toast(Builder) then runs the display on the main thread, inline when the caller is already
 * there.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

/**
 * Shows short toasts on the main thread.
 */
public class ToastUtils {

    private static final ToastUtils INSTANCE = new ToastUtils();

    /**
     * When both are set, the view wins over the text; text alone goes through Toast.makeText.
     */
    public static class Builder {
        private View view;
        private String text;

        public Builder() {
        }

        public Builder view(View view) {
            this.view = view;
            return this;
        }

        public Builder toast(String text) {
            this.text = text;
            return this;
        }
    }

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void toast(String text) {
        toast(new Builder().toast(text));
    }

    public void toastRes(String resName) {
        // An unknown resource name falls back to the empty default of ResourceUtils.getString, so
        // an empty toast is shown.
        toast(ResourceUtils.getString(resName));
    }

    /**
     * Shows the builder's view when it has one, else its text.
     */
    public void toast(final Builder builder) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Read when the runnable runs, so the global context must be set by then.
                Context context = GlobalApplicationUtils.getContext();
                Toast toast;
                if (builder.view != null) {
                    toast = new Toast(context);
                    toast.setView(builder.view);
                    // A custom-view toast needs its duration set explicitly, since only makeText
                    // takes one as an argument.
                    toast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(context, builder.text, Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        };
        // Creating a toast needs a looper thread, so work runs inline on the main thread and is
        // posted there from any other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MainThreadExecutor.post(show);
        }
    }
}
