/*
 * Dialog page that shows the age-tip text and offers a retry card when loading fails. It prefers
 * the cached text from GameOptionConfig and otherwise fetches it with AgeTipsRequest. BaseFragment
 * hooks bind the views, attach the close and retry listeners, and load the data. Both loadData and
 * the retry click go through loadRemoteContent, which switches between the scroll view and the
 * no-network card. applyOrientation sets margins for the current orientation, both at view binding
 * and on every configuration change.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.net.http.base.callback.CoreNetCallback;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.base.view.NoNetWorkCard;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;

public class LGAgeTipsDetailFragment extends BaseFragment {
    private ScrollView scrollView;
    private TextView contentText;
    private ImageView closeButton;
    private LinearLayout container;
    private NoNetWorkCard noNetCard;

    /**
     * With a fragment, the page is pushed onto that fragment's navigation. With null, it opens as
     * a new dialog through OperationBuilder.
     */
    public static void show(BaseFragment fragment) {
        if (fragment != null) {
            fragment.navigation(newInstance());
        } else {
            OperationBuilder builder = new OperationBuilder(newInstance());
            builder.show();
        }
    }

    public static LGAgeTipsDetailFragment newInstance() {
        return new LGAgeTipsDetailFragment();
    }

    @Override
    protected String getLayoutId() {
        return "lg_age_tips_window";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        // No arguments are needed, so any bundle is accepted.
        return true;
    }

    @Override
    protected void initView() {
        container = (LinearLayout) findViewById("lg_age_tips_window_container");
        scrollView = (ScrollView) findViewById("lg_age_tips_window_scroll_view");
        contentText = (TextView) findViewById("lg_age_tips_window_text_content");
        closeButton = (ImageView) findViewById("lg_btn_close");
        noNetCard = (NoNetWorkCard) findViewById("lg_age_tips_window_no_net_card");

        // Runs right after binding because applyOrientation writes layout params on container,
        // scrollView and noNetCard, which must be non-null.
        applyOrientation(getActivity().getResources().getConfiguration().orientation);
    }

    @Override
    protected void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        noNetCard.listenRetryClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry always repeats the remote fetch and does not re-check the cached content.
                loadRemoteContent();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
        String ageTipsContent = GameOptionConfig.GameOption.AgeTip.ageTipsContent();
        // Cached text is shown without any request. Only an empty or null cache triggers the
        // fetch.
        if (TextUtils.isEmpty(ageTipsContent)) {
            loadRemoteContent();
        } else {
            contentText.setText(ageTipsContent);
        }
    }

    private void loadRemoteContent() {
        // Hides the no-network card before entering the loading state, so a retry does not leave
        // the error card showing while loading.
        showContent();
        showLoading();

        AgeTipsRequest.fetchAgeTips(new CoreNetCallback<String>() {
            @Override
            public void onSuccess(String content) {
                handleResult(content);
            }

            @Override
            public void onError(int code, String msg) {
                // Every error, whatever its code, hides loading and shows the no-network card.
                hideLoading();
                showNoNetwork();
            }

            private void handleResult(String result) {
                hideLoading();
                // An empty result is handled like a network failure and shows the retry card.
                if (TextUtils.isEmpty(result)) {
                    showNoNetwork();
                } else {
                    showContent();
                    contentText.setText(result);
                }
            }
        });
    }

    private void showNoNetwork() {
        scrollView.setVisibility(View.GONE);
        noNetCard.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        scrollView.setVisibility(View.VISIBLE);
        noNetCard.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
    }

    private void applyOrientation(int orientation) {
        // Landscape insets the container 126dp left and right and 24dp top and bottom, with a 24dp
        // bottom margin on the scroll view and none on the card. Portrait uses 24dp at the sides
        // and 126dp top and bottom, with 54dp below the scroll view and 55dp above the card.
        final int margin24dp = UIUtils.dip2Px(24);
        final int margin126dp = UIUtils.dip2Px(126);

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams noNetParam = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Any other orientation value changes nothing and keeps the previous layout params.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            param.leftMargin = margin126dp;
            param.rightMargin = margin126dp;
            param.topMargin = margin24dp;
            param.bottomMargin = margin24dp;
            container.setLayoutParams(param);

            contentParam.bottomMargin = margin24dp;
            scrollView.setLayoutParams(contentParam);

            noNetCard.setLayoutParams(noNetParam);

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            param.leftMargin = margin24dp;
            param.rightMargin = margin24dp;
            param.topMargin = margin126dp;
            param.bottomMargin = margin126dp;
            container.setLayoutParams(param);

            contentParam.bottomMargin = UIUtils.dip2Px(54);
            scrollView.setLayoutParams(contentParam);

            noNetParam.topMargin = UIUtils.dip2Px(55);
            noNetCard.setLayoutParams(noNetParam);
        }
    }
}
