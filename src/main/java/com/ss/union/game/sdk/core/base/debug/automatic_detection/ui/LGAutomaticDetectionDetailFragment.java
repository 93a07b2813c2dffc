/*
 * Shows a detection report in a dialog page that slides in from the right, switching the top
 * activity to portrait while it is open and handing the saved orientation value back on dismiss.
 * showFragment builds the instance and records the orientation, initData reads it back from the
 * arguments, and loadData checks the network before requesting a report. The request callbacks
 * then switch among four mutually exclusive panels: loading, no network, retry and the report
 * list. The report adapter is created on the first success and updated on later loads.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ss.union.game.sdk.common.dialog.BaseDialogFragment;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.NetworkUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.LGDetectionManager;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.adapter.DetectionAdapter;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.callback.DetectionCallback;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.report.DetectionReport;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;

public class LGAutomaticDetectionDetailFragment extends BaseFragment {
    /**
     * Key under which newInstance stores the int returned by replaceOrientation when switching to
     * portrait; the dismiss listener passes that value back to replaceOrientation.
     */
    public static String ACTIVITY_ORIENTATION_KEY = "key_activity_orientation";
    private static final String TAG = "LGAutomaticDetectionDetailFragment";
    private LGCommonHeaderLayout headerLayout;
    private ListView listView;
    private DetectionAdapter adapter;
    private LGDarkCommonLoadingLayout loadingLayout;
    private LGDarkCommonNetWorkLayout networkLayout;
    private LGDarkCommonRetryLayout retryLayout;
    /**
     * An Integer rather than an int, so that null can mean no saved value; it stays null when the
     * arguments lack the key, and then dismissing leaves the orientation untouched.
     */
    private Integer originalOrientation;

    public static void showFragment() {
        // newInstance is evaluated first, so the top activity is already switched to portrait
        // before the dialog is shown.
        new OperationBuilder(newInstance()).animation(OperationBuilder.Animation.RIGHT).cancelable(true).show();
    }

    private static LGAutomaticDetectionDetailFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt(ACTIVITY_ORIENTATION_KEY, ActivityUtils.replaceOrientation(ActivityUtils.getTopActivity(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        LGAutomaticDetectionDetailFragment fragment = new LGAutomaticDetectionDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // Views are looked up by resource name, so these strings must match ids in the layout
        // named by getLayoutId.
        View rootView = findViewById("lg_automatic_detection_detail_root_view");
        headerLayout = (LGCommonHeaderLayout) findViewById("lg_automatic_detection_detail_header_layout");
        listView = (ListView) findViewById("lg_automatic_detection_detail_list_view");
        loadingLayout = (LGDarkCommonLoadingLayout) findViewById("lg_automatic_detection_detail_list_loading");
        networkLayout = (LGDarkCommonNetWorkLayout) findViewById("lg_automatic_detection_detail_list_no_network");
        retryLayout = (LGDarkCommonRetryLayout) findViewById("lg_automatic_detection_detail_list_retry");
        fitStatusBar(rootView);
    }

    @Override
    protected void initData() {
        if (getArguments() != null && getArguments().containsKey(ACTIVITY_ORIENTATION_KEY)) {
            originalOrientation = getArguments().getInt(ACTIVITY_ORIENTATION_KEY);
        }
    }

    @Override
    protected void initListener() {
        headerLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        }).setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only becomes visible in setTitle, that is, after a report has
                // loaded.
                navigation(LGAutomaticDetectionSdkParamsListFragment.newInstance());
            }
        });
        networkLayout.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked again so that tapping while still offline only shows a
                // toast and keeps the no-network panel.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.getInstance().toastRes("lg_common_toast_network_error");
                } else {
                    loadData();
                }
            }
        });
        retryLayout.setRetryBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        // The orientation is handed back only on dismiss, so a page that is never dismissed keeps
        // the top activity in portrait.
        getDialog().addOnDismissListener(new BaseDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface ignored) {
                if (originalOrientation != null) {
                    ActivityUtils.replaceOrientation(getActivity(), originalOrientation);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // No request is made while offline; the no-network panel offers refresh instead.
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoNetwork();
            return;
        }
        showLoading();
        // On error the code and message are logged and the retry panel is shown, and on success
        // the report is rendered; the retry and refresh buttons both re-enter this method.
        LGDetectionManager.getDetectionApi().generateDetectionReport(new DetectionCallback<DetectionReport>() {
            @Override
            public void onError(int code, String message) {
                LogCoreUtils.logAutomaticDetection(TAG + " code = " + code + "--message = " + message);
                showRetry();
            }

            @Override
            public void onSuccess(DetectionReport data) {
                showReport(data);
            }
        });
    }

    private void showReport(DetectionReport data) {
        // The adapter is created once and reused afterwards, so a later successful load replaces
        // the list contents instead of attaching a new adapter.
        if (adapter == null) {
            adapter = new DetectionAdapter(data);
            listView.setAdapter(adapter);
        } else {
            adapter.update(data);
        }
        // The report id is inserted into a format string resource to build the header title.
        setTitle(String.format(ResourceUtils.getString("lg_automatic_detection_id_format"), data.id));
        showList();
    }


    private void setTitle(String title) {
        // The title and the right button are made visible only here, after a report has loaded.
        if (headerLayout != null) {
            headerLayout.setTitle(title).setTitleVisibility(View.VISIBLE).setRightBtnText(ResourceUtils.getString("lg_automatic_detection_sdk_params_btn")).setRightBtnVisibility(View.VISIBLE);
        }
    }

    /**
     * Each of the four show methods makes exactly one panel visible and hides the other three; the
     * loading animation is started only here and stopped by the others.
     */
    public void showLoading() { // public: BaseFragment has a public showLoading()
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.startLoading();
        listView.setVisibility(View.GONE);
        networkLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
    }

    private void showRetry() {
        loadingLayout.setVisibility(View.GONE);
        loadingLayout.stopLoading();
        listView.setVisibility(View.GONE);
        networkLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }

    private void showNoNetwork() {
        loadingLayout.setVisibility(View.GONE);
        loadingLayout.stopLoading();
        listView.setVisibility(View.GONE);
        networkLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
    }

    private void showList() {
        loadingLayout.setVisibility(View.GONE);
        loadingLayout.stopLoading();
        listView.setVisibility(View.VISIBLE);
        networkLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_automatic_detection_detail";
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        return true;
    }

    @Override
    protected boolean isShowStatusBar() {
        return true;
    }

    @Override
    protected boolean isStatusBarDarkMode() {
        return false;
    }

    @Override
    protected String statusBarColor() {
        return "#000000";
    }
}
