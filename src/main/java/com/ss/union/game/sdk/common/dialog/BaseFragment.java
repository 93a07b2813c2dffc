/*
 * Hosts one page of the SDK dialog. onCreateView wraps the page content in a frame inside an outer
 * frame, attaches the presenter, applies the status-bar settings, then runs the setup hooks and
 * loadData. Navigation calls (navigation, back, close, canShowBack) go to the parent
 * BaseDialogFragment found through getParentFragment. Without that parent they do nothing or
 * return false, except navigation, which then opens a fresh dialog. Loading state is a lazily made
 * ProgressBar over the content, changed only on the main thread. Orientation changes reach the
 * screenChange hooks only when the orientation value differs from the last one seen.
 */
package com.ss.union.game.sdk.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.mvp.BaseView;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.common.util.ResourceUtils;

/**
 * A page shown inside the SDK's dialog ({@link BaseDialogFragment}). The page's content is the
 * layout named by {@link #getLayoutId()} (or {@link #getContentView()}), set up in the order
 * initArgument, initView, initData, initListener, loadData.
 *
 * @param <C> the callback handed to the page
 * @param <P> the page's presenter (an IPresenter or a BasePresenter)
 */
public abstract class BaseFragment<C, P> extends Fragment implements BaseView {

    /**
     * Shared by every page to move work onto the main thread, both for the deferred back() and for
     * loading calls made from worker threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected P mPresenter;
    /**
     * Parent of the inflated content; getContentView passes it to inflate only for layout params,
     * so subclasses can swap its children.
     */
    protected ViewGroup containerView;

    private C callback;
    private FrameLayout rootLayout;
    private ProgressBar loadingView;
    /**
     * Orientation last handled, first read in onCreateView; onConfigurationChanged compares
     * against it so a change that keeps the orientation calls neither hook.
     */
    private int lastOrientation;

    protected abstract String getLayoutId();

    /**
     * Returning false aborts setup: onCreateView then returns an empty frame and leaves the page
     * without creating a presenter or content.
     */
    protected boolean initArgument(Bundle arguments) {
        return true;
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void loadData() {
    }

    protected P initPresenter() {
        return null;
    }

    protected View getContentView() {
        // Inflated with attachToRoot false; onCreateView adds the result to containerView itself.
        // getLayoutId is a resource name resolved by ResourceUtils, not a numeric id.
        return LayoutInflater.from(getActivity()).inflate(ResourceUtils.getLayoutIdByName(getLayoutId()), containerView, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        // The outer frame holds containerView and later the loading ProgressBar, so the spinner
        // sits above whatever content is swapped in.
        rootLayout = new FrameLayout(activity);
        containerView = new FrameLayout(activity);
        rootLayout.addView(containerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lastOrientation = activity.getResources().getConfiguration().orientation;
        // When arguments are rejected, back() is posted rather than called directly, so it runs
        // only after this onCreateView call has returned.
        if (!initArgument(getArguments())) {
            // nothing to show: the page leaves at once
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    back();
                }
            });
            return rootLayout;
        }
        mPresenter = initPresenter();
        // Only a BasePresenter gets this page attached here; other presenter types receive no view
        // from this method.
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter) mPresenter).attach(this);
        }
        View content = getContentView();
        if (content != null) {
            containerView.addView(content);
        }
        // Window flags are applied before the hooks run, so initView already sees the final
        // status-bar layout.
        applyStatusBar();
        init();
        // Runs last, after listeners are in place, so results that arrive early find a fully
        // set-up page.
        loadData();
        return rootLayout;
    }

    /**
     * Sets the views up again, e.g. after the content was swapped for another orientation.
     */
    protected void init() {
        // Kept as one overridable step so a page can rebuild views and listeners, as after an
        // orientation swap, without re-creating the presenter or calling loadData again.
        initView();
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // IPresenter is checked first, so a presenter that is both is detached once; one that is
        // neither is not detached here.
        if (mPresenter instanceof IPresenter) {
            ((IPresenter) mPresenter).detach();
        } else if (mPresenter instanceof BasePresenter) {
            ((BasePresenter) mPresenter).detach();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // E.g. portrait to landscape stores landscape and calls screenChange2Landscape once; a
        // second landscape change does nothing, and ORIENTATION_UNDEFINED updates the value but
        // calls neither hook.
        if (newConfig.orientation != lastOrientation) {
            lastOrientation = newConfig.orientation;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenChange2Landscape();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                screenChange2Portrait();
            }
        }
    }

    protected void screenChange2Landscape() {
    }

    protected void screenChange2Portrait() {
    }

    public boolean isLandscape() {
        Activity activity = getActivity();
        // Also false while the page is not attached to an activity.
        return activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The back key on this page. Returns true when handled; false lets the dialog cancel itself
     * (only when it is cancelable).
     */
    protected boolean onBackPressed() {
        // Only a page above the dialog's bottom page goes back; the bottom page returns false and
        // leaves the decision to the dialog.
        if (canShowBack()) {
            back();
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(String idName) {
        // Null before onCreateView. The id name is looked up through ResourceUtils and the cast is
        // unchecked, so a wrong target type fails at the caller's assignment.
        if (rootLayout == null) {
            return null;
        }
        return (T) rootLayout.findViewById(ResourceUtils.getIdByName(idName));
    }

    public void setCallback(C callback) {
        this.callback = callback;
    }

    public C getCallback() {
        return callback;
    }

    public BaseDialogFragment getDialog() {
        Fragment parent = getParentFragment();
        // Null when the page is not nested in a BaseDialogFragment; back, close and canShowBack
        // then do nothing or return false.
        return parent instanceof BaseDialogFragment ? (BaseDialogFragment) parent : null;
    }

    public Window getWindow() {
        BaseDialogFragment dialogFragment = getDialog();
        Dialog dialog = dialogFragment == null ? null : dialogFragment.getDialog();
        // Null at any missing link: no parent dialog, no Dialog yet, or no window.
        return dialog == null ? null : dialog.getWindow();
    }

    /**
     * Pushes a page on the dialog of this page.
     */
    public void navigation(BaseFragment next) {
        BaseDialogFragment dialog = getDialog();
        if (dialog != null) {
            dialog.navigation(next);
        } else {
            // With no parent dialog the page opens in a new dialog with the builder's defaults: no
            // animation, not cancelable.
            new OperationBuilder(next).show();
        }
    }

    /**
     * Leaves this page; the dialog closes with its last page.
     */
    public void back() {
        BaseDialogFragment dialog = getDialog();
        if (dialog != null) {
            dialog.back(this);
        }
    }

    /**
     * Closes the whole dialog.
     */
    public void close() {
        BaseDialogFragment dialog = getDialog();
        if (dialog != null) {
            dialog.close();
        }
    }

    /**
     * Whether a page lies under this one on the same dialog.
     */
    public boolean canShowBack() {
        BaseDialogFragment dialog = getDialog();
        // indexOf gives the page's position in the dialog's stack; 0 is the bottom page and a
        // negative value means not found, both giving false.
        return dialog != null && dialog.indexOf(this) > 0;
    }

    public void hideKeyboard() {
        Activity activity = getActivity();
        // The focused view supplies the window token; with nothing focused the call returns
        // without touching the keyboard.
        View view = rootLayout == null ? null : rootLayout.findFocus();
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void showLoading() {
        // Calls from other threads re-post this same method to the main thread and return at once,
        // so the view is only touched there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                }
            });
            return;
        }
        if (rootLayout == null) {
            return;
        }
        // Created once and reused; added after containerView so it draws centered over the
        // content.
        if (loadingView == null) {
            loadingView = new ProgressBar(rootLayout.getContext());
            rootLayout.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // Same thread rule as showLoading; hiding before any show finds no view and does nothing.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            });
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected boolean isShowStatusBar() {
        return false;
    }

    /**
     * Dark icons on the status bar.
     */
    protected boolean isStatusBarDarkMode() {
        return false;
    }

    protected String statusBarColor() {
        return null;
    }

    /**
     * Keeps the view clear of the status bar that the page draws under.
     */
    protected void fitStatusBar(View view) {
        if (view == null || !isShowStatusBar()) {
            return;
        }
        // Identifier 0 means the platform has no such resource, and the padding stays unchanged.
        // Each call adds the height again: top padding 16 px and a 72 px bar give 88, a second
        // call 160.
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }

    private void applyStatusBar() {
        Window window = getWindow();
        if (window == null || !isShowStatusBar()) {
            return;
        }
        // Leaving fullscreen and drawing bar backgrounds lets setStatusBarColor take effect; the
        // color string goes through Color.parseColor, e.g. "#FFFFFF".
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (!TextUtils.isEmpty(statusBarColor())) {
            window.setStatusBarColor(Color.parseColor(statusBarColor()));
        }
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lays the content under the status bar, which is why
        // fitStatusBar pads views; LIGHT_STATUS_BAR gives the dark icons.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (isStatusBarDarkMode()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
