/*
 * Shows a payment-mode chooser dialog where the user settles an order with an in-app coin balance
 * or switches to another payment mode. show builds the fragment through newInstance, which packs
 * the order sign, balance and required amount into arguments and stores both callbacks. The base
 * fragment then reads the arguments in initArgument before the views are bound and filled. The
 * radio group switches the amount line and button label through updatePayMode. The confirm button
 * passes the chosen mode to the checkout callback and closes; closing or pressing back reports a
 * cancel result to the pay callback.
 */
package com.ss.union.game.sdk.pay.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SpannableStringUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.pay.analytics.PayEventReporter;
import com.ss.union.game.sdk.pay.callback.CheckoutPayModeCallBack;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GalaxyPayFragment extends BaseFragment<LGPayCallback, IPresenter> {

    private static final String NEED_MONEY_KEY = "needMoney";
    private static final String EXIST_GALAXY_KEY = "existGalaxy";
    private static final String ORDER_SIGN_KEY = "orderSign";

    /**
     * JSON text whose total_amount updatePayMode shows divided by 100 as a ￥ price; initArgument
     * rejects it when empty.
     */
    private String orderSign;
    /**
     * Coin amounts here and below are only displayed as plain integers, never compared with each
     * other in this class.
     */
    private int needMoney;
    private int galaxyBalance;

    /**
     * Receives the user's mode choice; it must be set before confirm is tapped, because the click
     * handler calls it directly.
     */
    private CheckoutPayModeCallBack checkoutCallBack;
    private TextView chooseModeText;
    private ImageView closeView;
    private TextView payAmountText;
    private RadioGroup payModeGroup;
    private RadioButton galaxyRadioButton;
    private RadioButton otherRadioButton;

    private TextView confirmButton;
    private static final int PAY_MODE_COUNT = 3;

    public CheckoutPayModeCallBack getCheckoutCallBack() {
        return checkoutCallBack;
    }

    public void setCheckoutCallBack(CheckoutPayModeCallBack checkoutCallBack) {
        this.checkoutCallBack = checkoutCallBack;
    }

    public static void show(String orderSign, int existGalaxy, int needMoney, LGPayCallback callback, CheckoutPayModeCallBack checkoutPayModeCallBack) {

        GalaxyPayFragment fragment = newInstance(orderSign, existGalaxy, needMoney, callback, checkoutPayModeCallBack);
        OperationBuilder builder = new OperationBuilder(fragment);
        builder.show();
    }

    /**
     * The callbacks are set on the instance, not put in the Bundle, so only the three plain values
     * travel in the arguments.
     */
    public static GalaxyPayFragment newInstance(String signString, int existMoney, int needPayMoney, LGPayCallback callback, CheckoutPayModeCallBack checkoutCallBack) {
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_SIGN_KEY, signString);
        bundle.putInt(EXIST_GALAXY_KEY, existMoney);
        bundle.putInt(NEED_MONEY_KEY, needPayMoney);
        GalaxyPayFragment fragment = new GalaxyPayFragment();
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        fragment.setCheckoutCallBack(checkoutCallBack);
        return fragment;
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_galaxy_pay";
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        if (arguments != null) {
            orderSign = arguments.getString(ORDER_SIGN_KEY, "");
            needMoney = arguments.getInt(NEED_MONEY_KEY, 0);
            galaxyBalance = arguments.getInt(EXIST_GALAXY_KEY, 0);
            return !TextUtils.isEmpty(orderSign);
        }
        return false;
    }

    @Override
    protected void initView() {
        chooseModeText = findViewById("lg_pay_galaxy_choose_pay_mode");
        closeView = findViewById("lg_pay_galaxy_close");
        payAmountText = findViewById("lg_pay_galaxy");
        payModeGroup = findViewById("lg_pay_galaxy_radiogroup");
        galaxyRadioButton = findViewById("lg_pay_galaxy_radiobutton");
        otherRadioButton = findViewById("lg_pay_other_radiobutton");
        confirmButton = findViewById("lg_pay_galaxy_exchange_or_pay_btn");
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initData() {

        chooseModeText.setText(ResourceUtils.getString("lg_pay_galaxy_choose_pay_mode"));

        // The balance is appended as raw digits, so a balance of 120 ends the label with the
        // digits 120.
        galaxyRadioButton.setText("小鱼币兑换（可用余额" + galaxyBalance + ")");
        // setCompoundDrawables draws with the drawable's own bounds, which createRadioDrawable
        // sets; each button gets its drawable from a separate call.
        galaxyRadioButton.setCompoundDrawables(null, null, createRadioDrawable(), null);

        otherRadioButton.setCompoundDrawables(null, null, createRadioDrawable(), null);

        // Always starts in the coin-mode display, whatever radio button the layout has checked.
        updatePayMode(true);
        otherRadioButton.setText(ResourceUtils.getString("lg_pay_galaxy_other_pay_mode"));
    }

    private Drawable createRadioDrawable() {
        Drawable draw = ResourceUtils.getDrawable("lg_pay_galaxy_choose_radionbutton");
        // setCompoundDrawables does not measure the drawable, so without bounds set here it would
        // have zero size and not appear.
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        return draw;
    }

    @Override
    protected void initListener() {

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelPay();
            }
        });

        payModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                // Only the two known buttons change the display; any other checked id leaves the
                // current text unchanged.
                if (galaxyRadioButton.getId() == checkedId) {
                    updatePayMode(true);
                }
                if (otherRadioButton.getId() == checkedId) {
                    updatePayMode(false);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With nothing checked the id is -1, which falls into the coin branch below.
                int checkedRadioButtonId = payModeGroup.getCheckedRadioButtonId();
                if (checkedRadioButtonId == otherRadioButton.getId()) {

                    checkoutCallBack.onCheckoutNativePayMode();
                    back();
                } else {

                    // The progress toast is shown before the coin callback runs; back() closes the
                    // dialog after either branch.
                    showPayToast();
                    checkoutCallBack.onCheckoutGalaxyPayMode();
                    back();
                }
            }
        });
    }

    /**
     * Any failure here, including no top activity or a missing resource, just skips the toast
     * because the whole body is wrapped in a catch of Throwable.
     */
    private static void showPayToast() {
        try {
            Activity activity = ActivityUtils.getTopActivity();
            if (activity == null) {
                return;
            }
            View onPayToast = View.inflate(ActivityUtils.getTopActivity(), ResourceUtils.getLayoutIdByName("lg_pay_galaxy_toast_onpay"), null);
            ImageView imageView = onPayToast.findViewById(ResourceUtils.getIdByName("lg_user_feedback_submit_result_toast_icon"));

            imageView.setImageResource(ResourceUtils.getDrawableIdByName("lg_pay_galaxy_toast_onpay_image"));
            // Pivots at half the view's own width and height, so the icon spins about its centre
            // once every 1200 ms, at constant speed and without end.
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(1200);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            imageView.setAnimation(rotateAnimation);

            TextView textView = onPayToast.findViewById(ResourceUtils.getIdByName("lg_user_feedback_submit_result_toast_content"));
            textView.setText(ResourceUtils.getString("lg_pay_galaxy_toast_onpay"));
            ToastUtils.getInstance().toast(new ToastUtils.Builder().view(onPayToast).toast("placeHolder"));
        } catch (Throwable ignore) {
        }
    }

    /**
     * Coin mode shows needMoney with the currency suffix and the exchange label; the other mode
     * shows the order's total_amount as a ￥ price and the confirm label.
     */
    private void updatePayMode(boolean isGalaxy) {
        if (isGalaxy) {

            payAmountText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            SpannableStringUtils spannableStringUtils = SpannableStringUtils.create(needMoney + "小鱼币");
            int length = spannableStringUtils.makeText().length();
            // The suffix is three characters, so for needMoney 50 the text has length 5:
            // characters 0 to 2 are bolded and 2 to 5 shrunk.
            int startTxt = length - 3;
            // shrink the currency suffix, bold the amount
            spannableStringUtils.setTextSize(0.42857143f, startTxt, length);
            spannableStringUtils.setBold(0, startTxt);
            payAmountText.setText(spannableStringUtils.makeText());
            confirmButton.setText(ResourceUtils.getString("lg_pay_galaxy_exchange_right_now"));
        } else {
            confirmButton.setText(ResourceUtils.getString("lg_pay_galaxy_confirm_payment"));
            try {
                JSONObject jsonObject = new JSONObject(orderSign);
                // optInt gives 0 when total_amount is missing, which shows as ￥0.0.
                int total_amount = jsonObject.optInt("total_amount");
                double d = total_amount;
                // Divided as a double and then narrowed to float, so 1999 shows as ￥19.99 and 1000
                // as ￥10.0.
                float nativePayAmount = (float) (d / 100);
                payAmountText.setText("￥" + nativePayAmount);
                payAmountText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean onBackPressed() {
        // The back key takes the same cancel path as the close icon.
        cancelPay();
        return true;
    }

    private void cancelPay() {
        // The event is reported and back() is called before the pay callback receives code 104.
        PayEventReporter.onCancelPayClicked();
        back();
        notifyPayResult(104, "用户点击返回按钮取消支付");
    }

    /**
     * The result is dropped without notice when no pay callback was set.
     */
    private void notifyPayResult(int code, String msg) {
        if (getCallback() != null) {
            getCallback().onPayResult(code, msg);
        }
    }
}
