/*
 * A vertical, centred LinearLayout that fills itself from a layout looked up by name and lets
 * callers listen for clicks on its retry view.
 */
package com.ss.union.game.sdk.core.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ss.union.game.sdk.common.util.ResourceUtils;

/**
 * "No network" card with a retry button, laid into pages' layouts.
 */
public class NoNetWorkCard extends LinearLayout {

    /**
     * Looked up once in the constructor; listenRetryClick only replaces the listener on it.
     */
    private final View retryButton;

    public NoNetWorkCard(Context context) {
        this(context, null);
    }

    public NoNetWorkCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Resources are found by name at runtime, so the layout must contain a view with id
        // lg_no_net_work_retry; attachToRoot true puts the inflated views inside this card.
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutIdByName("lg_view_no_net_work_card"), this, true);
        retryButton = findViewById(ResourceUtils.getIdByName("lg_no_net_work_retry"));
    }

    public void listenRetryClick(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
