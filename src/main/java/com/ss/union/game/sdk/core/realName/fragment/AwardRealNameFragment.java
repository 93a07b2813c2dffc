/*
 * A real-name form fragment that also shows a reward name and image in either an icon layout or a
 * banner layout. `newInstance` packs the options into the arguments Bundle. `onCreateView` reads
 * the style and picks a `LayoutStyle` before the parent builds the view. `getContentView` inflates
 * that style's landscape or portrait layout, and `initData` binds the award views and then refills
 * any saved input. On an orientation change the entered name, ID and checkbox state are saved and
 * the content is swapped for the other layout. `init()` then runs again. The fragment also sends
 * reward submit, result and show events, and scrolls the root view when the keyboard appears.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.KeyboardUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.glide.Glide;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.event.RealNameLogEvent;

public class AwardRealNameFragment extends RealNameFragment {

    // 奖励图标弹窗
    public static final int iconStyle = 1;
    // 奖励banner弹窗
    public static final int bannerStyle = 2;

    /**
     * Bundle keys for the award fields; the type, close-button and style keys are shared with
     * `NormalRealNameFragment`.
     */
    private static final String awardNameKey = "key_award_name";
    private static final String awardImgUrlKey = "key_award_img_url";
    private static final String awardCustomInfoKey = "key_award_custom_info";

    /**
     * Banner is the default only when there are no arguments at all. `initLayoutStyle` sends
     * unknown style values to the icon layout.
     */
    private int style = bannerStyle;
    private String awardName;
    private String awardImgUrl;
    private String awardCustomInfo;

    private LayoutStyle layoutStyle;
    private TextView awardNameView;
    private ImageView awardImageView;
    private KeyboardUtils.KeyboardObserver keyboardObserver;
    /**
     * Input captured by `saveInputState` before a layout swap. These fields stay null or false
     * until the first orientation change.
     */
    private String savedNameInput;
    private String savedIdInput;
    private boolean savedAgreeChecked;

    /**
     * The callback is set directly on the instance rather than stored in the Bundle.
     */
    public static RealNameFragment newInstance(int type, boolean showCloseButton, int style, String awardName, String awardImgUrl, String awardCustomInfo, LGRealNameCallback callback) {
        Bundle args = new Bundle();
        AwardRealNameFragment fragment = new AwardRealNameFragment();
        args.putInt("key_bundle_type", type);
        args.putBoolean("key_show_close_btn", showCloseButton);
        args.putInt("key_style", style);
        args.putString(awardNameKey, awardName);
        args.putString(awardImgUrlKey, awardImgUrl);
        args.putString(awardCustomInfoKey, awardCustomInfo);
        fragment.setArguments(args);
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // `layoutStyle` is chosen here, ahead of `super.onCreateView`, so `getContentView` and
            // `initData` find it set.
            style = arguments.getInt("key_style", bannerStyle);
        }
        initLayoutStyle(style);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getLayoutId() {
        return "";
    }

    @Override
    protected View getContentView() {
        // The layout name comes from the active `LayoutStyle`, so each style must provide both
        // orientations.
        if (isLandscape()) {
            return getLandscapeContentView();
        } else {
            return getPortraitContentView();
        }
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        if (arguments != null) {
            // `Bundle.getString` with a default returns "" for a missing key or a stored null, so
            // the `isEmpty` checks in `bindViews` also cover absent values.
            awardName = arguments.getString(awardNameKey, "");
            awardImgUrl = arguments.getString(awardImgUrlKey, "");
            awardCustomInfo = arguments.getString(awardCustomInfoKey, "");
        }
        return super.initArgument(arguments);
    }

    @Override
    protected void initView() {
        super.initView();

        // Both style layouts, in both orientations, must contain these view names because the
        // lookup is by resource name.
        awardNameView = (TextView) findViewById("lg_reward_real_name_reward_name");
        awardImageView = (ImageView) findViewById("lg_reward_real_name_img");
    }

    @Override
    protected void initData() {
        super.initData();
        // `bindViews` runs after the parent's data setup. `restoreInputState` runs last so the
        // refilled fields are not overwritten.
        layoutStyle.bindViews();
        restoreInputState();
    }

    @Override
    protected void initListener() {
        super.initListener();

        // On top of the parent's handling, a submit click sends the reward submit event, and
        // success or failure sends the matching reward result event.
        setSubmitEventListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealNameLogEvent.reportRealNameSubmit();
            }
        });
        setRealNameEvent(new RealNameListener() {
            @Override
            public void onSuccess(boolean allowLogin, boolean isAdult) {
                RealNameLogEvent.reportRealNameAwardResultSuccess();
            }

            @Override
            public void onFail(int code, String errMsg) {
                RealNameLogEvent.reportRealNameAwardResultFail();
            }
        });
        keyboardObserver = KeyboardUtils.observeKeyboard(getContext(), getWindow(), new KeyboardUtils.OnKeyboardChangeListener() {
            @Override
            public void keyboardShow(int heightDifference) {
                // Scrolls by 100 dp only while `scrollY` is under half of that. With an offset of
                // 300 px, a first show at `scrollY` 0 scrolls to 300. A later show finds 300,
                // which is not below 150, so the view does not keep sliding.
                int offset = UIUtils.dip2Px(100f);
                if (rootView.getScrollY() < offset / 2) {
                    rootView.scrollBy(0, offset);
                }
            }

            @Override
            public void keyboardHide(int heightDifference) {
                // Any hide returns the root to the top, undoing every scroll made on show.
                rootView.scrollTo(0, 0);
            }
        });
    }

    private View getLandscapeContentView() {
        return LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutIdByName(layoutStyle.getLandscapeLayoutName()), null);
    }

    private View getPortraitContentView() {
        return LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutIdByName(layoutStyle.getPortraitLayoutName()), null);
    }

    @Override
    protected void screenChange2Landscape() {
        super.screenChange2Landscape();
        // Input is saved before `removeAllViews`, while the old fields still hold it, so
        // `restoreInputState` can refill the newly inflated ones.
        saveInputState();
        containerView.removeAllViews();
        containerView.addView(getLandscapeContentView());
        init();
    }

    @Override
    protected void screenChange2Portrait() {
        super.screenChange2Portrait();
        saveInputState();
        containerView.removeAllViews();
        containerView.addView(getPortraitContentView());
        init();
    }

    private void saveInputState() {
        // Reads the parent's current `nameEditText`, `cardEditText` and `mCheckbox` fields.
        savedNameInput = nameEditText.getText().toString();
        savedIdInput = cardEditText.getText().toString();
        savedAgreeChecked = mCheckbox.isChecked();
    }

    private void restoreInputState() {
        nameEditText.setText(savedNameInput);
        cardEditText.setText(savedIdInput);
        mCheckbox.setChecked(savedAgreeChecked);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the observer so keyboard callbacks stop touching `rootView` once the view is
        // destroyed.
        if (keyboardObserver != null) {
            keyboardObserver.release();
        }
    }

    /**
     * Icon layout: loads the image straight into the view. The name text is set only when
     * non-empty, so the layout's own text stays otherwise.
     */
    private class IconStyle implements LayoutStyle {

        @Override
        public void bindViews() {
            if (!TextUtils.isEmpty(awardName)) {
                awardNameView.setText(awardName);
            }
            if (!TextUtils.isEmpty(awardImgUrl)) {
                Glide.with(getContext()).load(awardImgUrl).into(awardImageView);
            }
            reportIconShow();
        }

        private void reportIconShow() {
            // Dialog login is checked before silent login; every other case is reported as no
            // account.
            if (ConfigManager.LoginConfig.isDialogLogin()) {
                RealNameLogEvent.reportRealNameAwardIconShowFromLoginWindow();
            } else if (ConfigManager.LoginConfig.isSilentLogin()){
                RealNameLogEvent.reportRealNameAwardIconShowFromSilentWindow();
            } else {
                RealNameLogEvent.reportRealNameAwardIconShowFromNoAccount();
            }
        }

        @Override
        public String getLandscapeLayoutName() {
            return "lg_fragment_landscape_real_name_authentication";
        }

        @Override
        public String getPortraitLayoutName() {
            return "lg_fragment_portrait_real_name_authentication";
        }
    }

    private class BannerStyle implements LayoutStyle {

        @Override
        public void bindViews() {
            if (!TextUtils.isEmpty(awardName)) {
                awardNameView.setText(awardName);
            }
            if (!TextUtils.isEmpty(awardImgUrl)) {
                // Posting defers the work until after layout, when `getMeasuredWidth` returns the
                // real width.
                awardImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams params = awardImageView.getLayoutParams();
                        // banner高度按288:80的宽高比计算
                        params.height = (int) (awardImageView.getMeasuredWidth() / 288f * 80f);
                        if (!TextUtils.isEmpty(awardImgUrl)) {
                            Glide.with(getContext()).load(awardImgUrl).into(awardImageView);
                        }
                    }
                });
            }
            reportBannerShow();
        }

        private void reportBannerShow() {
            // Uses the same login-mode order as `reportIconShow`, but sends the banner events.
            if (ConfigManager.LoginConfig.isDialogLogin()) {
                RealNameLogEvent.reportRealNameAwardBannerShowFromLoginWindow();
            } else if (ConfigManager.LoginConfig.isSilentLogin()){
                RealNameLogEvent.reportRealNameAwardBannerShowFromSilentWindow();
            } else {
                RealNameLogEvent.reportRealNameAwardBannerShowFromNoAccount();
            }
        }

        @Override
        public String getLandscapeLayoutName() {
            return "lg_fragment_landscape_real_name_authentication_banner";
        }

        @Override
        public String getPortraitLayoutName() {
            return "lg_fragment_portrait_real_name_authentication_banner";
        }
    }

    private void initLayoutStyle(int style) {
        // `iconStyle` and any unrecognised value both fall through to `IconStyle`.
        switch (style) {
            case bannerStyle:
                layoutStyle = new BannerStyle();
                break;
            case iconStyle:
            default:
                layoutStyle = new IconStyle();
        }
    }

    private interface LayoutStyle {

        /**
         * 绑定控件
         */
        void bindViews();

        /**
         * 布局名 横屏
         */
        String getLandscapeLayoutName();

        /**
         * 布局名 竖屏
         */
        String getPortraitLayoutName();
    }
}
