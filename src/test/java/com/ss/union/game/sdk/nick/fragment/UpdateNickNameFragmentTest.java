/*
 * Logs in a guest through AccountApi, opens UpdateNickNameFragment with show(), and drives its
 * dialog's edit box and confirm button while a StandInBackend server records set_nickname calls.
 * Progress comes from idle(), which sleeps 10 ms and runs pending main-looper tasks; every wait
 * loop is bounded (500 or 1000 rounds) and falls through to the assertions when the bound is hit.
 * The dialog is found with ShadowDialog.getLatestDialog, so it has to be the most recent dialog
 * shown.
 */
package com.ss.union.game.sdk.nick.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.ss.union.game.sdk.account.api.AccountApi;
import com.ss.union.game.sdk.account.api.UserCallback;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.R;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.nick.callback.NickNameCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.StandInBackend;

/**
 * The nickname step after a first login: a generated name is offered, an empty one is refused, and the login
 * goes on (onComplete) only after the chosen name is stored on the server and locally.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateNickNameFragmentTest {
    /**
     * Path of the set-nickname request; each recorded request exposes its parameters through
     * param().
     */
    private static final String SET = "/game_sdk/light_game/set_nickname";
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(context);
        LGAccountDataUtil.clearLocalUserData();
        AppLogManager.getInstance().init(context);
        backend = StandInBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void offersAGeneratedNameAndCompletesOnlyAfterItIsSet() throws Exception {
        final AtomicReference<User> guest = new AtomicReference<>();
        AccountApi.requestDeviceLogin(new UserCallback() {
            @Override
            public void onLoginSuccess(User user) {
                guest.set(user);
            }

            @Override
            public void onLoginFail(int code, String msg) {
            }
        });
        await(guest);
        // Saved locally so the fragment finds this guest as the current user; the last checks read
        // the nickname back from the same local store.
        LGAccountDataUtil.saveUserData(guest.get());
        // A started Activity is set up before show(), which is given no activity of its own.
        Robolectric.buildActivity(Activity.class).setup();

        final AtomicBoolean completed = new AtomicBoolean();
        UpdateNickNameFragment.show(1, new NickNameCallback() {
            @Override
            public void onComplete() {
                completed.set(true);
            }
        });
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.lg_nickname_edit);
        // The generated name may arrive after the dialog shows, so this polls up to 500 rounds
        // (about 5 s) until the field is non-empty.
        for (int i = 0; i < 500 && edit.getText().length() == 0; i++) {
            idle();
        }
        String generated = edit.getText().toString();
        assertTrue(generated.startsWith("玩家"));

        // Whitespace only counts as empty: the toast appears and no set request reaches the
        // server.
        edit.setText("  ");
        dialog.findViewById(R.id.lg_nickname_confirm).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests(SET).isEmpty());

        edit.setText(generated);
        dialog.findViewById(R.id.lg_nickname_confirm).performClick();
        // onComplete fires only once the name is stored, so this waits up to 500 rounds for the
        // flag.
        for (int i = 0; i < 500 && !completed.get(); i++) {
            idle();
        }
        assertTrue(completed.get());
        assertEquals(generated, backend.requests(SET).get(0).param("nickname"));
        assertEquals(generated, LGAccountDataUtil.getCurrentUserLocal().nick_name);
        // The dialog is dismissed once the name has been set.
        assertFalse(dialog.isShowing());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns silently after 1000 rounds, leaving the reference null for the caller to trip over.
     */
    private static void await(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 1000 && ref.get() == null; i++) {
            idle();
        }
    }
}
