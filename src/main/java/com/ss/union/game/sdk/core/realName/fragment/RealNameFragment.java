/*
 * Presents a real-name (ID) verification form and sends it to a presenter, routing the result to
 * listeners, the callback and the global manager. initArgument reads the entry type and decides
 * whether the form may be closed. initView and initListener wire the name and ID inputs, whose
 * watchers keep the nameEmpty and cardInvalid flags that updateSubmitState reads to enable submit.
 * A submit click first needs the agreement checkbox, then calls the account or device path on the
 * presenter depending on login state. The presenter answers through the four on...RealName...
 * methods, which funnel into handleRealNameSuccess or handleRealNameFailure.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SpannableStringUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.core.init.config.GameOptionConfig;
import com.ss.union.game.sdk.core.privacy.LGPrivacyPolicyManager;
import com.ss.union.game.sdk.core.realName.LGRealNameManagerImpl;
import com.ss.union.game.sdk.core.realName.cache.RealNameAdultCache;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.presenter.RealNameContract;
import com.ss.union.game.sdk.core.realName.presenter.RealNamePresenter;
import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;
import com.ss.union.game.sdk.core.realName.event.RealNameLogEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

/**
 * Implements RealNameView so that RealNamePresenter can report verification results back through
 * the on...RealNameSuccess and on...RealNameFailure methods below.
 */
public abstract class RealNameFragment extends BaseFragment<LGRealNameCallback, RealNamePresenter> implements RealNameContract.RealNameView {
    /**
     * Entry types passed in under KEY_BUNDLE_TYPE. In this class only
     * KEY_TYPE_REAL_NAME_INVOKE_OUTER and KEY_TYPE_FROM_PAY are compared; every type is also
     * forwarded to RealNameLogEvent through bundleType.
     */
    public static final int TYPE_DEVICE_REAL_NAME_AFTER_INIT = 100;
    public static final int TYPE_ACCOUNT_REAL_NAME_ALTER_LOGIN = 101;
    public static final int TYPE_AFTER_GUEST_LOGIN = 102;
    public static final int TYPE_CREATE_GUEST_FAIL = 103;
    public static final int KEY_TYPE_VISITOR_TIME_LIMITED = 104;
    public static final int TYPE_TEENAGER_ANTI_ADDI = 105;
    public static final int KEY_TYPE_22_POINT_REAL_NAME_TEENAGER = 106;
    public static final int KEY_TYPE_22_POINT_UN_REAL_NAME_TEENAGER = 107;
    public static final int KEY_TYPE_REAL_NAME_INVOKE_OUTER = 108;
    public static final int KEY_TYPE_FROM_PAY = 109;

    LinearLayout realNameLayout;
    View rootView;

    TextView nextButton;

    ImageView nameDeleteIcon;
    ImageView cardDeleteIcon;
    EditText nameEditText;
    EditText cardEditText;
    ProgressBar loadingBar;
    FrameLayout submitLayout;
    ImageView closeButton;
    TextView messageText;
    ImageView backButton;
    protected CheckBox mCheckbox;
    private LinearLayout privacyLayout;
    private TextView privacyContainer;
    TextView cardErrorText;
    TextView nameErrorText;

    private RealNameListener listener;
    private View.OnClickListener submitListener;

    /**
     * Stays 0 when no bundle type is given; canClose starts true and is only narrowed in
     * initArgument.
     */
    private int bundleType;
    private boolean canClose = true;

    protected static final String KEY_STYLE = "key_style";
    protected static final String KEY_BUNDLE_TYPE = "key_bundle_type";
    protected static final String KEY_SHOW_CLOSE_BTN = "key_show_close_btn";

    private static final String MSG_INVALID_FORMAT = "填写格式不正确";
    private static final String MSG_ILLEGAL_CHARACTER = "身份证有非法字符！";
    private static final String MSG_TOO_LONG = "身份证长度不能超过18位！";

    /**
     * Arguments for showCardError: ERROR marks the ID input as failed, VALID clears the error
     * display.
     */
    private static final int INPUT_STATE_ERROR = 1;
    private static final int INPUT_STATE_VALID = 2;

    /**
     * Both start true so that submit stays disabled until the name has text and the ID number
     * passes isLegalId.
     */
    boolean nameEmpty = true;
    boolean cardInvalid = true;

    /**
     * Runs on a submit click after the agreement check and the click event, just before
     * submitRealName.
     */
    protected void setSubmitEventListener(View.OnClickListener listener) {
        submitListener = listener;
    }

    /**
     * Told of the result before the callback and the global manager are.
     */
    protected void setRealNameEvent(RealNameListener listener) {
        this.listener = listener;
    }

    @Override
    protected RealNamePresenter initPresenter() {
        return new RealNamePresenter();
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        if (bundle != null) {
            bundleType = bundle.getInt(KEY_BUNDLE_TYPE, bundleType);
            if (bundleType == KEY_TYPE_REAL_NAME_INVOKE_OUTER) {//外部主动调用实名时固定可以被关闭
                canClose = true;
            } else {
                canClose = bundle.getBoolean(KEY_SHOW_CLOSE_BTN, true);
                if (canClose) {
                    if (ConfigManager.LoginConfig.isNoUserLogin()) {
                        if (GameOptionConfig.GameOption.AntiAddiction.Device.isRealNameWindowCanClose()) {
                            canClose = true;
                        } else {
                            canClose = false;
                        }
                    } else {
                        if (GameOptionConfig.GameOption.AntiAddiction.Account.isRealNameWindowCanClose()) {
                            canClose = true;
                        } else {
                            canClose = false;
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected void initView() {
        rootView = findViewById("root_view");
        realNameLayout = findViewById("lg_rl_ll");
        closeButton = findViewById("lg_rl_close");
        nameDeleteIcon = findViewById("lg_name_del_iv");
        cardDeleteIcon = findViewById("lg_card_del_iv");

        nameEditText = findViewById("lg_rl_name_et");
        cardEditText = findViewById("lg_rl_card_et");

        cardErrorText = findViewById("lg_card_error_tv");
        nameErrorText = findViewById("lg_name_error_tv");
        nextButton = findViewById("lg_rl_next");
        loadingBar = findViewById("lg_rl_loading");
        submitLayout = findViewById("lg_submit_fl");
        messageText = findViewById("real_name_msg_tv");
        backButton = findViewById("lg_real_name_back");
        mCheckbox = findViewById("lg_privacy_checkbox");
        //扩大checkbox的点击热区
        UIUtils.expandClickRegion(mCheckbox, 36);
        privacyContainer = findViewById("lg_real_name_privacy_container");
        privacyLayout = findViewById("lg_privacy_layout");
        // The span covers characters 0 to 6, which is the whole six-character label, so a tap
        // anywhere on it opens the identify protocol. The empty updateDrawState stops the span
        // from restyling the text, and setUnderLine supplies the underline.
        SpannableStringUtils spannableStringUtils = SpannableStringUtils.create("认证服务协议")
                .setUnderLine(0, 6)
                .setClickable(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        LGPrivacyPolicyManager.openIdentifyProtocol(RealNameFragment.this);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                    }
                }, 0, 6);
        privacyContainer.setText(spannableStringUtils.makeText());
        // A transparent highlight keeps the label from flashing on tap, and LinkMovementMethod is
        // what lets the ClickableSpan receive the click at all.
        privacyContainer.setHighlightColor(Color.parseColor("#00000000"));
        privacyContainer.setMovementMethod(new LinkMovementMethod());

        reportShowEvent();
    }

    private void reportShowEvent() {
        // Logged-in visitors get an active or passive show event depending on whether the form was
        // opened by an outer call. Other logged-in users get a single event. Device verification
        // only writes a local log line.
        if (LGAccountDataUtil.isLogined()) {
            boolean isRealName = bundleType == KEY_TYPE_REAL_NAME_INVOKE_OUTER;
            if(LGAccountDataUtil.isVisitor()) {
                RealNameLogEvent.reportShow(
                        isRealName ? "realname_window_login_zhudong" : "realname_window_login_beidong"
                );
            } else {
                RealNameLogEvent.reportShow("realname_window_login_nontourist");
            }
        } else {
            LogUtils.log("RealName", "Device RealName Show");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListener() {
        nameDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameEditText != null)
                    nameEditText.setText("");
            }
        });
        cardDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardEditText != null)
                    cardEditText.setText("");
            }
        });
        // Both flags still start true here, so this disables submit at the start.
        updateSubmitState();

        cardEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // only the error display is cleared; whether the number is valid stays as it was
                    boolean invalid = cardInvalid;
                    // showCardError(VALID) also writes cardInvalid = false, which is why the value
                    // is saved first and restored afterwards.
                    showCardError(INPUT_STATE_VALID, null);
                    cardInvalid = invalid;
                }
            }
        });

        cardEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field's current text rather than s; both refer to the same content.
                String card = cardEditText.getText().toString();
                if (!TextUtils.isEmpty(card)) {
                    int length = card.length();
                    // only a checked 15- or 18-digit number below makes the card valid
                    cardInvalid = true;
                    if (length > 0) {
                        // Lengths 1 to 14 and 16 to 17 leave cardInvalid true without calling
                        // showCardError, so submit stays disabled and any earlier error text stays
                        // as it was. Example: after a valid 15-digit entry, typing a 16th digit
                        // disables submit silently.
                        if (length >= 15) {
                            //身份证号码长度15位或18位才开始校验是否合符规则
                            if (length == 15 || length == 18) {
                                if (!isLegalId(card)) {
                                    showCardError(INPUT_STATE_ERROR, MSG_INVALID_FORMAT);
                                } else {
                                    showCardError(INPUT_STATE_VALID, null);
                                }
                            } else if (length > 18) {
                                // Nineteen or more characters show the too-long message and keep
                                // the card invalid.
                                showCardError(INPUT_STATE_ERROR, MSG_TOO_LONG);
                            }
                        }
                        if (cardDeleteIcon != null && cardDeleteIcon.getVisibility() == View.GONE)
                            cardDeleteIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Clearing the field removes any error and sets cardInvalid to false. Submit
                    // still stays disabled because updateSubmitState also checks for empty text.
                    showCardError(INPUT_STATE_VALID, null);
                    if (cardDeleteIcon != null && cardDeleteIcon.getVisibility() == View.VISIBLE)
                        cardDeleteIcon.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });


        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, including only spaces, counts as a name.
                if (s != null && s.length() > 0) {
                    if (nameDeleteIcon != null && nameDeleteIcon.getVisibility() == View.GONE)
                        nameDeleteIcon.setVisibility(View.VISIBLE);
                    nameEmpty = false;
                } else {
                    if (nameDeleteIcon != null && nameDeleteIcon.getVisibility() == View.VISIBLE)
                        nameDeleteIcon.setVisibility(View.GONE);
                    nameEmpty = true;
                }
                updateSubmitState();
            }
        });

        // Reports cancellation code -1004 to the global manager and the callback
        // (handleCloseRequest closes the form), then logs the close with the entry type.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCloseRequest(-1004, true);
                RealNameLogEvent.closeRealNameWindow(bundleType);
                close();
            }
        });

        // The order is agreement check, click event, the subclass hook, then the actual submit. An
        // unchecked box stops everything after a toast.
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkAgreement()) {
                    return;
                }
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("realname_click", "realname_submit");
                PageStater.onEvent("ohayoo_sdk_realname", eventMap);
                if (submitListener != null) {
                    submitListener.onClick(v);
                }
                submitRealName();
            }
        });

        // Back uses the non-cancel branch: it logs the "unnamed" status and calls back() without
        // reporting any failure.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCloseRequest(-1004, false);
            }
        });

        // Tapping anywhere in the privacy row toggles the checkbox, not just the box itself.
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckbox.setChecked(!mCheckbox.isChecked());
            }
        });
        if (canClose) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        // Unlike the close button, whether back is shown is decided by canShowBack rather than by
        // canClose.
        backButton.setVisibility(canShowBack() ? View.VISIBLE : View.GONE);
        showPayMessage();
    }

    private void showPayMessage() {
        // Only the pay entry type replaces the message with the pay-specific string resource.
        if (bundleType == KEY_TYPE_FROM_PAY) {
            if (messageText != null) {
                messageText.setText(ResourceUtils.getString("lg_tt_ss_real_name_msg_for_pay"));
            }
        }
    }

    private void updateSubmitState() {
        // The text checks are needed alongside the flags because cardInvalid is false for an empty
        // card field after it has been cleared. Both views change only when submitLayout is
        // non-null.
        if (TextUtils.isEmpty(nameEditText.getText().toString()) || TextUtils.isEmpty(cardEditText.getText().toString())
                || nameEmpty || cardInvalid) {
            if (submitLayout != null) {
                submitLayout.setEnabled(false);
                nextButton.setEnabled(false);
            }
        } else {
            if (submitLayout != null) {
                submitLayout.setEnabled(true);
                nextButton.setEnabled(true);
            }
        }
    }

    /**
     * 验证身份证是否合法
     */
    public static boolean isLegalId(String id) {
        if (TextUtils.isEmpty(id))
            return false;
        try {
            id = id.toUpperCase();
            return id.matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)");
        } catch (PatternSyntaxException e) {
            return true;
        }
    }


    /**
     * Does nothing if either view is missing. ERROR shows the text only when it is non-empty, but
     * it always sets the error background and cardInvalid. VALID hides the text, restores the
     * normal background and clears cardInvalid.
     */
    private void showCardError(int inputState, String error) {
        if (cardEditText == null || cardErrorText == null)
            return;
        switch (inputState) {
            case INPUT_STATE_ERROR:
                if (!TextUtils.isEmpty(error)) {
                    cardErrorText.setVisibility(View.VISIBLE);
                    cardErrorText.setText(error);
                }
                cardEditText.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_real_name_input_error"));
                cardInvalid = true;
                break;
            case INPUT_STATE_VALID:
                if (cardErrorText.getVisibility() == View.VISIBLE)
                    cardErrorText.setVisibility(View.GONE);
                cardEditText.setBackgroundResource(ResourceUtils.getDrawableIdByName("lg_selector_real_name_input"));
                cardInvalid = false;
                break;
            default:
                break;
        }
    }

    /**
     * Always logs the "unnamed" status. With hasCancel set, it reports errCode and its message
     * from getErrorMessage to the global manager and the callback, then closes. Without it, the
     * form only goes back.
     */
    private void handleCloseRequest(int errCode, boolean hasCancel) {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("realname_status", "unnamed");
        PageStater.onEvent("ohayoo_sdk_realname", eventMap);
        if (hasCancel) {
            LGRealNameManagerImpl.getInstance().globalRealNameFail(errCode, getErrorMessage(errCode));
            if (getCallback() != null)
                getCallback().onFail(errCode, getErrorMessage(errCode));
            close();
        } else {
            back();
        }
    }

    /**
     * 提交实名信息
     */
    private void submitRealName() {
        // 显示自己视图的加载IV
        loadingBar.setVisibility(View.VISIBLE);
        // The next button is hidden while loading, and both result handlers make it visible again.
        nextButton.setVisibility(View.GONE);
        hideKeyboard();
        String name = nameEditText.getText().toString();
        String idCard = cardEditText.getText().toString();

        // Logged-in users are verified against their account; otherwise the device is verified.
        if (LGAccountDataUtil.isLogined()) {
            submitAccount(idCard, name);
        } else {
            submitDevice(idCard, name);
        }

    }

    private void submitDevice(String idCard, String name) {
        mPresenter.verifyDeviceRealName(idCard, name);
    }

    @Override
    public void onDeviceRealNameSuccess(boolean allowLogin, boolean isAdult, LGRealNameRewardInfo rewardInfo) {
        handleRealNameSuccess(allowLogin, isAdult, rewardInfo);
        RealNameAdultCache.saveAdult(isAdult);
    }

    @Override
    public void onDeviceRealNameFailure(int code, String msg) {
        handleRealNameFailure(code, msg);
    }

    private void submitAccount(String idCard, String name) {
        mPresenter.verifyAccountRealName(idCard, name);
    }

    @Override
    public void onAccountRealNameSuccess(boolean allowLogin, boolean isAdult, LGRealNameRewardInfo rewardInfo) {
        handleRealNameSuccess(allowLogin, isAdult, rewardInfo);
    }

    @Override
    public void onAccountRealNameFailure(int code, String msg) {
        handleRealNameFailure(code, msg);
    }

    /**
     * Steps in order: the subclass listener, the result log, a success log only when allowLogin is
     * true, restoring the button, the callback, the global manager, then close.
     */
    private void handleRealNameSuccess(boolean allowLogin, boolean isAdult, LGRealNameRewardInfo rewardInfo) {
        if (listener != null) {
            listener.onSuccess(allowLogin, isAdult);
        }
        RealNameLogEvent.realNameAuthResult(true, bundleType, 0);
        if (allowLogin) {
            RealNameLogEvent.reportRealNameSuccess(isAdult ? "adult" : "minor");
        }
        loadingBar.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        if (getCallback() != null)
            getCallback().onSuccess(allowLogin, isAdult, rewardInfo);
        LGRealNameManagerImpl.getInstance().globalRealNameSuccess(allowLogin, isAdult, rewardInfo);
        close();
    }

    /**
     * Code 40001 takes the cancel path, so the callback gets the "already verified" message and
     * the form closes. Code 41000 shows a fixed daily-limit text and ignores msg. Any other code
     * shows msg, or the table text when msg is empty. Neither the input background nor cardInvalid
     * changes here.
     */
    private void handleRealNameFailure(int code, String msg) {
        RealNameLogEvent.realNameAuthResult(false, bundleType, code);
        RealNameLogEvent.reportRealNameFail("" + code);
        if (listener != null) {
            listener.onFail(code, msg);
        }
        // 移除加载IV
        loadingBar.setVisibility(View.GONE);
        cardErrorText.setVisibility(View.VISIBLE);
        // 显示下一步的按钮
        nextButton.setVisibility(View.VISIBLE);
        if (code == 40001) {
            handleCloseRequest(code, true);
        } else if (code == 41000) {
            cardErrorText.setText("实名次数已达限制，请明日重试");
        } else if (!TextUtils.isEmpty(msg)) {
            cardErrorText.setText(msg);
        } else {
            cardErrorText.setText(getErrorMessage(code));
        }
    }

    /**
     * Returns false and shows a toast when the agreement box is unchecked; submit is blocked until
     * it is ticked.
     */
    private boolean checkAgreement() {
        if (!mCheckbox.isChecked()) {
            ToastUtils.getInstance().toast("阅读并同意底部协议才可进行实名认证");
            return false;
        }
        return true;
    }

    /**
     * 错误码对应的提示文案
     */
    private static String getErrorMessage(int errCode) {
        String errMsg;
        switch (errCode) {
            case 4:
                errMsg = "参数错误";
                break;
            case 10002:
                errMsg = "自动登录token不合法";
                break;
            case 40000:
                errMsg = "不能对游客账号进行实名";
                break;
            case 40001:
                errMsg = "该账号已经完成实名认证";
                break;
            case 40002:
                errMsg = "身份证号不合法";
                break;
            case 40003:
                errMsg = "实名认证失败";
                break;
            case 41000:
                errMsg = "当天实名认证次数达到限制";
                break;
            case -1004:
                errMsg = "取消实名认证";
                break;
            default:
                errMsg = "服务器出错,请稍后重试";
                break;
        }
        return errMsg;
    }

    /**
     * Lets subclasses react to the outcome; onSuccess carries no reward info, unlike the callback.
     */
    protected interface RealNameListener {
        void onSuccess(boolean allowLogin, boolean isAdult);

        void onFail(int errCode, String errMsg);
    }
}
