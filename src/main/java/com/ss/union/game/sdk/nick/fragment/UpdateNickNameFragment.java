/*
 * Dialog for choosing a nickname. It opens with the current local user's stored nickname, or asks
 * the server for a random one when the field is empty, and the random button asks for another.
 * Confirm trims the text, rejects it if empty, sends it through NickNameApi and, on success,
 * closes the dialog and notifies whichever callback show() was given. On a network error, the
 * loader is hidden and the server message is toasted, leaving the dialog open so the user can try
 * again.
 */
package com.ss.union.game.sdk.nick.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.union.game.sdk.account.callback.INickNameUpdate;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.common.net.http.base.callback.CoreNetCallback;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.nick.NickNameManager;
import com.ss.union.game.sdk.nick.c.NickNameApi;
import com.ss.union.game.sdk.nick.callback.NickNameCallback;

/**
 * 设置昵称弹窗：登录后（flag 为登录类型）或游戏要求修改（flag 为 4）
 */
public class UpdateNickNameFragment extends BaseFragment<Object, IPresenter> {
    /**
     * flag travels in the arguments bundle under this key and is read back in initArgument().
     */
    private static final String KEY_FLAG = "key_flag";

    /**
     * Only picks the title: a value equal to NickNameManager.nickNameMode gives the update title,
     * any other value the set title.
     */
    private int flag;
    /**
     * Each public show() overload fills at most one of these two callbacks and passes null for the
     * other; both are null-checked before use.
     */
    private NickNameCallback nickNameCallback;
    private INickNameUpdate nickNameUpdate;

    private TextView titleText;
    private EditText nickNameEdit;
    private TextView randomButton;
    private TextView confirmButton;

    public static void show(int flag, NickNameCallback callback) {
        show(flag, callback, null);
    }

    public static void show(int flag, INickNameUpdate callback) {
        show(flag, null, callback);
    }

    /**
     * The callbacks are plain fields, not bundle entries; OperationBuilder then displays the
     * fragment.
     */
    private static void show(int flag, NickNameCallback nickNameCallback, INickNameUpdate nickNameUpdate) {
        UpdateNickNameFragment fragment = new UpdateNickNameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FLAG, flag);
        fragment.setArguments(bundle);
        fragment.nickNameCallback = nickNameCallback;
        fragment.nickNameUpdate = nickNameUpdate;
        new OperationBuilder(fragment).show();
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_update_nickname";
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        // Without a bundle, flag stays 0.
        if (bundle != null) {
            flag = bundle.getInt(KEY_FLAG);
        }
        return true;
    }

    @Override
    protected void initView() {
        titleText = findViewById("lg_nickname_title");
        nickNameEdit = findViewById("lg_nickname_edit");
        randomButton = findViewById("lg_nickname_random");
        confirmButton = findViewById("lg_nickname_confirm");
    }

    @Override
    protected void initData() {
        titleText.setText(ResourceUtils.getString(flag == NickNameManager.nickNameMode ? "lg_nickname_title_update" : "lg_nickname_title_set"));
        User user = LGAccountDataUtil.getCurrentUserLocal();
        // Prefills only a non-empty stored nickname; otherwise the field stays empty, which makes
        // loadData() request a random name.
        if (user != null && !TextUtils.isEmpty(user.nick_name)) {
            nickNameEdit.setText(user.nick_name);
        }
    }

    @Override
    protected void initListener() {
        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateNickName();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNickName();
            }
        });
    }

    @Override
    protected void loadData() {
        // Only when the field is empty, so a prefilled nickname is not overwritten.
        if (TextUtils.isEmpty(nickNameEdit.getText())) {
            generateNickName();
        }
    }

    private void generateNickName() {
        // The loader is hidden on both success and error.
        showLoading();
        NickNameApi.generateNickName(new CoreNetCallback<String>() {
            @Override
            public void onSuccess(String nickName) {
                hideLoading();
                // Replaces whatever the user had typed.
                nickNameEdit.setText(nickName);
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                // On failure the field keeps its text and the server message is shown.
                ToastUtils.getInstance().toast(msg);
            }
        });
    }

    private void submitNickName() {
        // Trimmed before the check, so input of only spaces counts as empty and is never sent.
        String nickName = nickNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.getInstance().toast(ResourceUtils.getString("lg_nickname_empty_tip"));
            return;
        }
        showLoading();
        NickNameApi.setNickName(nickName, new CoreNetCallback<String>() {
            @Override
            public void onSuccess(String nickName) {
                hideLoading();
                // The dialog closes before either callback runs.
                close();
                if (nickNameCallback != null) {
                    nickNameCallback.onComplete();
                }
                if (nickNameUpdate != null) {
                    nickNameUpdate.onSuccess(nickName);
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                ToastUtils.getInstance().toast(msg);
            }
        });
    }
}
