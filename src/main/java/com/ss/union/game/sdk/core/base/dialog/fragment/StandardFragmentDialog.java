/*
 * A dialog page showing a title, a description, an always-shown enhance button, an optional weak
 * button and optional close and back controls. newInstance packs StandardDialogParams into the
 * argument Bundle and attaches the listener as the fragment's callback. initArgument keeps that
 * Bundle and initView reads it, so initArgument must run first. Each button click goes to the
 * listener first; unless the listener returns true, the page goes back, or closes in the case of
 * the close control.
 */
package com.ss.union.game.sdk.core.base.dialog.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.base.dialog.model.StandardDialogParams;

/**
 * The standard dialog page: title, description, an enhance and a weak button, close and back.
 */
public class StandardFragmentDialog extends BaseFragment<StandardDialogListenerAdapter, IPresenter> {

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_DESCRIPTION = "key_description";
    private static final String KEY_ENHANCE_TEXT = "key_enhance_text";
    private static final String KEY_WEAKNESS_TEXT = "key_weakness_text";
    private static final String KEY_CLOSE_ENABLE = "key_close_enable";
    private static final String KEY_BACK_ENABLE = "key_back_enable";
    private static final String KEY_WEAKNESS_ENABLE = "key_weakness_enable";

    private Bundle params;

    public static void show(StandardDialogParams params, StandardDialogListenerAdapter listener) {
        new OperationBuilder(newInstance(params, listener)).show();
    }

    public static StandardFragmentDialog newInstance(StandardDialogParams params, StandardDialogListenerAdapter listener) {
        Bundle bundle = new Bundle();
        // With null params the Bundle stays empty, so each getString below yields null and each
        // getBoolean yields false. This hides the weak button and the close and back controls.
        if (params != null) {
            bundle.putString(KEY_TITLE, params.title);
            bundle.putString(KEY_DESCRIPTION, params.description);
            bundle.putString(KEY_ENHANCE_TEXT, params.enhanceBtnText);
            bundle.putString(KEY_WEAKNESS_TEXT, params.weaknessBtnText);
            bundle.putBoolean(KEY_CLOSE_ENABLE, params.closeBtnEnable);
            bundle.putBoolean(KEY_BACK_ENABLE, params.backBtnEnable);
            bundle.putBoolean(KEY_WEAKNESS_ENABLE, params.weaknessBtnEnable);
        }
        StandardFragmentDialog fragment = new StandardFragmentDialog();
        fragment.setArguments(bundle);
        // The listener is stored on the fragment as its callback, not in the Bundle, so the click
        // handlers reach it through getCallback().
        fragment.setCallback(listener);
        return fragment;
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_standard_dialog";
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        // Missing arguments are replaced by an empty Bundle, so initView never reads from null.
        params = arguments == null ? new Bundle() : arguments;
        return true;
    }

    @Override
    protected void initView() {
        TextView title = findViewById("lg_standard_dialog_title");
        TextView description = findViewById("lg_standard_dialog_description");
        TextView enhance = findViewById("lg_standard_dialog_enhance");
        TextView weakness = findViewById("lg_standard_dialog_weakness");
        title.setText(params.getString(KEY_TITLE));
        description.setText(params.getString(KEY_DESCRIPTION));
        enhance.setText(params.getString(KEY_ENHANCE_TEXT));
        weakness.setText(params.getString(KEY_WEAKNESS_TEXT));
        // The enhance button has no enable flag and is always shown. The other three follow their
        // flags and default to hidden.
        weakness.setVisibility(params.getBoolean(KEY_WEAKNESS_ENABLE) ? View.VISIBLE : View.GONE);
        findViewById("lg_standard_dialog_close").setVisibility(params.getBoolean(KEY_CLOSE_ENABLE) ? View.VISIBLE : View.GONE);
        findViewById("lg_standard_dialog_back").setVisibility(params.getBoolean(KEY_BACK_ENABLE) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        findViewById("lg_standard_dialog_enhance").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check short-circuits before the call. Only a listener returning true
                // keeps the page open; the default adapter returns false, so with it every click
                // leaves the page.
                if (getCallback() == null || !getCallback().onEnhanceBtnClick(StandardFragmentDialog.this)) {
                    back();
                }
            }
        });
        findViewById("lg_standard_dialog_weakness").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCallback() == null || !getCallback().onWeaknessBtnClick(StandardFragmentDialog.this)) {
                    back();
                }
            }
        });
        findViewById("lg_standard_dialog_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCallback() == null || !getCallback().onCloseClick(StandardFragmentDialog.this)) {
                    // Unlike the buttons, the close control falls back to close() rather than
                    // back().
                    close();
                }
            }
        });
        findViewById("lg_standard_dialog_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control always goes back and never consults the listener.
                back();
            }
        });
    }
}
