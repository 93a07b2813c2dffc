/*
 * Shows a reminder dialog whose text arrives under KEY_CONTENT. show() builds the fragment with
 * its arguments and callback, then displays it through OperationBuilder. The confirm button and
 * the back key both end in closeReminder, which notifies the callback and then goes back. The
 * scroll area is capped at a per-orientation height once the text has been laid out.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameReminderCallback;
import com.ss.union.game.sdk.core.realName.event.RealNameLogEvent;

public class RealNameReminderFragment extends BaseFragment<Object, Object> {

    public static final String KEY_CONTENT = "key_content";
    /**
     * Caps in dp, converted to pixels through UIUtils.dip2Px before they are compared with the
     * measured text height.
     */
    private static final int PORTRAIT_HEIGHT_DP = 420;
    private static final int LANDSCAPE_HEIGHT_DP = 178;

    private TextView titleText;
    private ScrollView scrollView;
    private TextView contentText;
    private TextView confirmButton;
    private ImageView shadowImage;
    private String content;

    private LGRealNameReminderCallback callback;

    /**
     * Arguments and callback are set before show(), so initArgument and the close handlers find
     * them in place.
     */
    public static void show(String content, LGRealNameReminderCallback callback) {
        RealNameReminderFragment fragment = new RealNameReminderFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT, content);
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        new OperationBuilder(fragment).show();
    }

    private void setCallback(LGRealNameReminderCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_real_name_reminder";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        // Always returns true; without a bundle, content stays null and initData keeps the
        // layout's default text.
        if (bundle != null) {
            content = bundle.getString(KEY_CONTENT);
        }
        return true;
    }

    @Override
    protected void initView() {
        titleText = findViewById("lg_real_name_reminder_title");
        scrollView = findViewById("lg_real_name_reminder_scroll_view");
        contentText = findViewById("lg_real_name_reminder_tv_content");
        confirmButton = findViewById("lg_real_name_reminder_confirm");
        shadowImage = findViewById("lg_real_name_reminder_iv_shadow");
        // Sets the starting cap; later rotations reapply it through the screenChange2 overrides.
        if (isLandscape()) {
            setLandscapeLayout();
        } else {
            setPortraitLayout();
        }
        RealNameLogEvent.reportDeviceRealNameShow();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
    }

    @Override
    protected void initListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameLogEvent.reportDeviceRealNameClick();
                closeReminder();
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        // The back key also calls the callback's close, matching the confirm button but without
        // the click log.
        closeReminder();
        return false;
    }

    private void closeReminder() {
        if (callback != null)
            callback.close();
        back();
    }


    @Override
    protected void screenChange2Portrait() {
        super.screenChange2Portrait();
        setPortraitLayout();
    }

    @Override
    protected void screenChange2Landscape() {
        super.screenChange2Landscape();
        setLandscapeLayout();
    }

    private void setPortraitLayout() {
        applyScrollHeight(UIUtils.dip2Px(PORTRAIT_HEIGHT_DP));
    }

    private void setLandscapeLayout() {
        applyScrollHeight(UIUtils.dip2Px(LANDSCAPE_HEIGHT_DP));
    }

    private void applyScrollHeight(final int targetHeight) {
        // Posted so that it runs after layout, when getHeight is measured; earlier it would read 0
        // and always wrap. Example: with the 420dp portrait cap, text 500dp tall fixes the scroll
        // view at 420dp and shows the shadow, while 300dp of text wraps and hides the shadow.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                int contentHeight = contentText.getHeight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
                if (contentHeight >= targetHeight) {
                    layoutParams.height = targetHeight;
                    shadowImage.setVisibility(View.VISIBLE);
                } else {
                    layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    shadowImage.setVisibility(View.GONE);
                }
                scrollView.setLayoutParams(layoutParams);
            }
        });
    }
}
