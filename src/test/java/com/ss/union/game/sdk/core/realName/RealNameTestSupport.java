/*
 * Shared helpers for the real-name tests. NoUserApp is an Application whose resources report the
 * login mode as "no_user". The global callbacks write what the game hears into one static list.
 * The Robolectric utilities drain the main looper, poll conditions, find the visible page inside
 * the newest SDK dialog, and read, type into or click views on that page. Page lookup idles the
 * looper before it looks, and typing and clicking idle it after they act, so queued UI work has
 * run before a test checks the result. The heard list is static and shared by every test, so
 * listen has to run at the start of each test.
 */
package com.ss.union.game.sdk.core.realName;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseDialogFragment;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.antiAddiction.callback.LGAntiAddictionGlobalCallback;
import com.ss.union.game.sdk.core.privacy.LGPrivacyPolicyManager;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.entity.LGRealNameRewardInfo;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * What the real-name tests share: the SDK pages on screen, typing into the form, the game's callbacks.
 */
public class RealNameTestSupport {

    /** A game whose lg_login_mode is "no_user". */
    public static class NoUserApp extends Application {
        /**
         * Built on the first getResources call and then reused; it wraps the base assets, display
         * metrics and configuration.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            final Resources base = super.getResources();
            if (resources == null) {
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Only the lg_login_mode string id is overridden; every other id falls
                        // through to the real resources.
                        return id == base.getIdentifier("lg_login_mode", "string", getPackageName())
                                ? "no_user" : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    /** What the game hears from the global callbacks, e.g. "ok true false", "fail -1004", "anti". */
    public static final List<String> heard = new ArrayList<>();

    public static void listen() {
        // Clearing first keeps entries from an earlier test out of the size checks made through
        // heardSize.
        heard.clear();
        LGRealNameManagerImpl.getInstance().setGlobalRealNameAuthCallback(callback(heard));
        LGRealNameManagerImpl.getInstance().setAntiAddictionGlobalCallback(new LGAntiAddictionGlobalCallback() {
            @Override
            public void onTriggerAntiAddiction() {
                heard.add("anti");
            }
        });
    }

    /**
     * Each outcome becomes one string: success gives "ok" plus the two flags, failure gives "fail"
     * plus the code. The message and reward info are dropped.
     */
    public static LGRealNameCallback callback(final List<String> into) {
        return new LGRealNameCallback() {
            @Override
            public void onSuccess(boolean isValidated, boolean isAdult, LGRealNameRewardInfo rewardInfo) {
                into.add("ok " + isValidated + " " + isAdult);
            }

            @Override
            public void onFail(int code, String msg) {
                into.add("fail " + code);
            }
        };
    }

    /** An ID number of someone born the given years ago (today's date). */
    public static String id(int yearsAgo) {
        // Calendar.getInstance starts from the current date and time, so the birth date moves with
        // the day the test runs; id(18) describes someone who turns 18 today.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -yearsAgo);
        // Six fixed characters, then the eight-digit birth date, then four fixed characters: 18
        // characters in all.
        return "110101" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(birth.getTime()) + "123X";
    }

    public static void idle() {
        // Runs every task already queued on the paused main looper; delayed tasks whose time has
        // not come stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the stand-in server answer until the condition holds (or ~10 s pass). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 20 ms sleep. On timeout it returns without failing, so the caller's
        // own assertion reports the failure.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** The page on top of the newest SDK dialog, or null. */
    public static Fragment top(Activity activity) {
        // Idles first so that a dialog just committed is already in the fragment manager.
        idle();
        List<Fragment> dialogs = activity.getFragmentManager().getFragments();
        // Walks from the newest fragment backwards and skips anything that is not an added
        // BaseDialogFragment. Inside a dialog the last child page that is not hidden is returned;
        // if every page is hidden, the search moves on to older dialogs.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof BaseDialogFragment && dialogs.get(i).isAdded()) {
                List<Fragment> pages = ((BaseDialogFragment) dialogs.get(i)).getChildFragmentManager().getFragments();
                for (int j = pages.size() - 1; j >= 0; j--) {
                    if (!pages.get(j).isHidden()) {
                        return pages.get(j);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Condition for waitFor: true once the top page is an instance of the given class. A null from
     * top gives false.
     */
    public static Callable<Boolean> shows(final Activity activity, final Class<?> page) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isInstance(top(activity));
            }
        };
    }

    public static Callable<Boolean> heardSize(final int size) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Uses >= rather than == so that extra callbacks arriving before the check still
                // satisfy the wait.
                return heard.size() >= size;
            }
        };
    }

    public static View view(Fragment page, String id) {
        // Looks the view up by resource name through ResourceUtils, so the tests name views by
        // string instead of through the R class.
        return page.getView().findViewById(ResourceUtils.getIdByName(id));
    }

    public static String text(Fragment page, String id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    /**
     * Sets the text directly and then idles, so work the form posts in reaction to the change runs
     * before the next step.
     */
    public static void type(Fragment page, String id, String text) {
        ((TextView) view(page, id)).setText(text);
        idle();
    }

    public static void click(Fragment page, String id) {
        view(page, id).performClick();
        idle();
    }

    /** Taps the agreement link of the form. */
    public static void clickAgreement(Fragment form) throws Exception {
        // the protocol pages' 1-second repeat guard is static and outlives a test
        Field lastClick = LGPrivacyPolicyManager.class.getDeclaredField("lastClickTime");
        // The field is private and static: setAccessible opens it, and setLong takes a null
        // target. Zero makes the next tap count as outside the repeat window.
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        // The first ClickableSpan in the container's text gets its onClick called directly, with
        // no touch coordinates. This throws if the text is not Spanned or holds no ClickableSpan.
        TextView link = (TextView) view(form, "lg_real_name_privacy_container");
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        idle();
    }
}
