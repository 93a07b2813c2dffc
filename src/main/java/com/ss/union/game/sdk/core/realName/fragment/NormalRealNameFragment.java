/*
 * A real-name form fragment without a reward, shown in one of two default layouts chosen by a
 * style argument. `newInstance` stores the type, close-button flag and style in the Bundle and
 * sets the callback on the instance. `onCreateView` reads the style before the parent builds the
 * view from `getLayoutId`. While the view exists, a keyboard observer scrolls the root view up and
 * back.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.union.game.sdk.common.util.KeyboardUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;

public class NormalRealNameFragment extends RealNameFragment {
    // 默认样式1
    public static final int defaultStyle1 = 1;
    // 默认样式2
    public static final int defaultStyle2 = 2;

    /**
     * Style 2 applies when the arguments lack `key_style`.
     */
    private int style = defaultStyle2;

    private KeyboardUtils.KeyboardObserver keyboardObserver;

    public static RealNameFragment newInstance(int type, boolean showCloseButton, int style, LGRealNameCallback callback) {
        Bundle args = new Bundle();
        NormalRealNameFragment fragment = new NormalRealNameFragment();
        args.putInt("key_bundle_type", type);
        args.putBoolean("key_show_close_btn", showCloseButton);
        args.putInt("key_style", style);
        fragment.setArguments(args);
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The current field value is the fallback, so a missing key keeps `defaultStyle2`.
            style = arguments.getInt("key_style", style);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getLayoutId() {
        // Only style 1 selects the first layout; every other value, including unknown ones, gets
        // default2.
        if (style == defaultStyle1) {
            return "lg_fragment_real_name_authentication_default1";
        } else {
            return "lg_fragment_real_name_authentication_default2";
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        keyboardObserver = KeyboardUtils.observeKeyboard(getContext(), getWindow(), new KeyboardUtils.OnKeyboardChangeListener() {
            @Override
            public void keyboardShow(int heightDifference) {
                // Half the award fragment's offset: with 150 px, it scrolls while `scrollY` is
                // under 75 and then stops on later show callbacks.
                int offset = UIUtils.dip2Px(50f);
                if (rootView.getScrollY() < offset / 2) {
                    rootView.scrollBy(0, offset);
                }
            }

            @Override
            public void keyboardHide(int heightDifference) {
                rootView.scrollTo(0, 0);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops keyboard callbacks from reaching `rootView` after the view is gone.
        if (keyboardObserver != null) {
            keyboardObserver.release();
        }
    }
}
