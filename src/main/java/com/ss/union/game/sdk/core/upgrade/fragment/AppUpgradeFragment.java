/*
 * Shows an app-upgrade dialog built from bundle arguments. When the user accepts, it either
 * downloads the new APK through GameDownloadManager or opens the url in a browser. show builds the
 * fragment through newInstance, and the base fragment's hooks then read the arguments, bind views,
 * fill them and attach click handlers. A forced upgrade hides cancel and keeps the dialog open. It
 * swaps the prompt for a progress view fed by a download listener, with a failure view and retry
 * button on error. A normal upgrade starts the same action but closes the dialog at once and
 * reports onUpdate.
 */
package com.ss.union.game.sdk.core.upgrade.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.download.GameDownloadManager;
import com.ss.union.game.sdk.common.download.GameDownloadShortInfo;
import com.ss.union.game.sdk.common.download.GameDownloadStatusChangeListener;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.callback.LGRequestPermissionCallback;
import com.ss.union.game.sdk.core.init.fragment.PermissionFragment;
import com.ss.union.game.sdk.core.upgrade.callback.UpgradeCallback;
import com.ss.union.game.sdk.core.upgrade.report.UpgradeReporter;
import com.ss.union.game.sdk.core.util.LogDevKitUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class AppUpgradeFragment extends BaseFragment<UpgradeCallback, BasePresenter> {

    public static final String TAG = "AppUpgradeFragment";
    /**
     * These bundle keys are written by newInstance and read by initArgument, so renaming one side
     * alone loses that argument.
     */
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_IS_FORCE = "key_is_force";
    public static final String KEY_URL = "key_url";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_NEW_VERSION = "key_new_version";

    /**
     * container holds the prompt. showProgress and showFailure each leave exactly one of
     * container, progressContainer and failureContainer visible.
     */
    private View container;
    private TextView contentView;
    private View cancelButton;
    private View updateButton;
    private View forceUpdateButton;

    private View progressContainer;
    private ProgressBar progressBar;
    private TextView progressSizeText;
    private View failureContainer;
    private View retryButton;

    /**
     * Copied from the arguments in initArgument. isForce picks which buttons initData shows.
     */
    private boolean isForce;
    private String content;
    private String url;
    private String type;
    private String newVersion;
    /**
     * Derived from the url's hash in initData, so the same url yields the same id for bind and
     * download.
     */
    private long downloadId;

    public AppUpgradeFragment() {
    }


    /**
     * Entry point: wraps a new instance in OperationBuilder with no animation and displays it.
     */
    public static void show(String type, String content, String url, String newVersion, boolean isForce, UpgradeCallback callback) {
        new OperationBuilder(newInstance(type, content, url, newVersion, isForce, callback))
                .animation(OperationBuilder.Animation.NONE)
                .show();
    }

    /**
     * The arguments travel in a Bundle and are read back in initArgument, while the callback is
     * set directly on the fragment.
     */
    private static AppUpgradeFragment newInstance(String type, String content, String url, String newVersion, boolean isForce, UpgradeCallback callback) {
        final AppUpgradeFragment fragment = new AppUpgradeFragment();

        final Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT, content);
        bundle.putString(KEY_TYPE, type);
        bundle.putString(KEY_URL, url);
        bundle.putBoolean(KEY_IS_FORCE, isForce);
        bundle.putString(KEY_NEW_VERSION, newVersion);
        fragment.setArguments(bundle);

        fragment.setCallback(callback);

        return fragment;
    }


    @Override
    protected boolean initArgument(Bundle bundle) {
        // A null bundle leaves every field at its default, so url stays null and the method
        // returns false.
        if (bundle != null) {
            isForce = bundle.getBoolean(KEY_IS_FORCE, false);
            content = bundle.getString(KEY_CONTENT, "");
            type = bundle.getString(KEY_TYPE);
            url = bundle.getString(KEY_URL);
            newVersion = bundle.getString(KEY_NEW_VERSION);
        }
        // Returns false when url is null or empty, since both the download path and the browser
        // path need it.
        return !TextUtils.isEmpty(url);
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_app_upgrade";
    }

    @Override
    protected void initView() {
        container = findViewById("id_lg_app_upgrade_container");
        contentView = (TextView) findViewById("id_lg_app_upgrade_content");
        // LinkMovementMethod lets links inside the content text respond to taps.
        contentView.setMovementMethod(new LinkMovementMethod());
        cancelButton = findViewById("id_lg_app_upgrade_cancel");
        updateButton = findViewById("id_lg_app_upgrade_update");
        forceUpdateButton = findViewById("id_lg_app_upgrade_update_force");
        progressContainer = findViewById("id_lg_app_upgrade_progress_container");
        progressBar = (ProgressBar) findViewById("id_lg_app_upgrade_progress_bar");
        progressSizeText = (TextView) findViewById("id_lg_app_upgrade_progress_download_size");
        failureContainer = findViewById("id_lg_app_upgrade_failure_container");
        retryButton = findViewById("id_lg_app_upgrade_retry");
    }

    @Override
    protected void initData() {
        //data
        UpgradeReporter.reportShow(isForce);

        // Example: a url whose hashCode is -1234 gets downloadId 1234, and the same url maps to
        // the same id every time.
        downloadId = Math.abs(url.hashCode());
        //ui
        if (isForce) {
            forceUpdateButton.setVisibility(View.VISIBLE);
            updateButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            forceUpdateButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        contentView.setText(content);
    }

    @Override
    protected void initListener() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogDevKitUtils.logUpgrade("user click cancel");

                UpgradeReporter.reportCancelClick();
                // The dialog closes before onCancel is invoked.
                back();
                if (getCallback() != null) {
                    getCallback().onCancel();
                }
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogDevKitUtils.logUpgrade("user click update");

                UpgradeReporter.reportUpdateClick();
                // Passing false makes doUpgrade close the dialog and fire onUpdate.
                doUpgrade(false);
            }
        });
        forceUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogDevKitUtils.logUpgrade("user click force update");

                UpgradeReporter.reportForceUpdateClick();
                // Passing true keeps the dialog open and attaches the progress listener.
                doUpgrade(true);
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogDevKitUtils.logUpgrade("user click retry");

                // Retry takes the forced path. Its button sits in failureContainer, which only the
                // forced listener's onDownloadFailed reveals.
                doUpgrade(true);
            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * The parameter shadows the isForce field and decides whether a progress listener is attached
     * and whether the dialog closes afterwards. With a download component and type "ApkUrl", the
     * APK is downloaded. Any other type, or no download component, opens url in a browser.
     */
    private void doUpgrade(boolean isForce) {
        if (GameDownloadManager.hasDownloadComponent()) {
            if ("ApkUrl".equals(type)) {
                LogDevKitUtils.logUpgrade("start download apk");

                final String packageName = getContext().getPackageName();
                // packageHash is the absolute hash of this app's package name and is passed to
                // download alongside downloadId.
                final long packageHash = Math.abs(packageName.hashCode());
                // Only the forced path gets a listener. The normal path binds with null, so no
                // progress UI is driven after its dialog closes.
                final GameDownloadStatusChangeListener downloadListenerForBtn = isForce ? new GameDownloadStatusChangeListener() {
                    // Set by the first active callback whose total rounds above zero, then reused
                    // for later updates.
                    private float totalMb = 0;

                    @Override
                    public void onIdle() {
                        LogDevKitUtils.logUpgrade("onIdle");
                    }

                    @Override
                    public void onDownloadStart() {
                        LogDevKitUtils.logUpgrade("DownloadListenerForBtn onDownloadStart ");

                        progressBar.setProgress(0);
                        progressSizeText.setText("");
                    }

                    @Override
                    public void onDownloadActive(GameDownloadShortInfo gameDownloadShortInfo, int percent) {
                        LogDevKitUtils.logUpgrade("DownloadListenerForBtn onDownloadActive percent:" + percent);

                        // Each active update swaps the prompt for the progress view, and also
                        // hides a failure view left from an earlier attempt.
                        showProgress();
                        float currentMb = 0;
                        if (gameDownloadShortInfo != null) {
                            if (totalMb == 0) {
                                totalMb = roundMb(gameDownloadShortInfo.totalBytes / 1024f / 1024f);
                            }
                            // Example: totalBytes 52428800 gives 50.0. currentBytes 1300000 gives
                            // about 1.24, which rounds to 1.2, so the text shows 1.2MB/50.0MB.
                            currentMb = roundMb(gameDownloadShortInfo.currentBytes / 1024f / 1024f);
                        }
                        // While the total is unknown or rounds to zero, the size text is skipped
                        // and only the bar moves.
                        if (totalMb > 0) {
                            progressSizeText.setText(currentMb + "MB/" + totalMb + "MB");
                        }
                        progressBar.setProgress(percent);
                    }

                    private float roundMb(float mb) {
                        // Rounds to one decimal place with halves going up, so 1.25 becomes 1.3.
                        return new BigDecimal(mb).setScale(1, RoundingMode.HALF_UP).floatValue();
                    }

                    @Override
                    public void onDownloadPaused(GameDownloadShortInfo gameDownloadShortInfo, int percent) {
                        LogDevKitUtils.logUpgrade("DownloadListenerForBtn onDownloadPaused");
                    }

                    @Override
                    public void onDownloadFailed(GameDownloadShortInfo gameDownloadShortInfo) {
                        LogDevKitUtils.logUpgrade("DownloadListenerForBtn onDownloadFailed");

                        showFailure();
                    }

                    @Override
                    public void onInstalled(GameDownloadShortInfo gameDownloadShortInfo) {
                        LogDevKitUtils.logUpgrade("DownloadListenerForBtn onInstalled");
                    }

                    @Override
                    public void onDownloadFinished(GameDownloadShortInfo gameDownloadShortInfo) {
                        LogDevKitUtils.logUpgrade("DownloadListenerForBtn onDownloadFinished");
                    }
                } : null;

                // Binds the listener (null on the normal path) to downloadId and url before the
                // download starts, then turns on automatic install.
                GameDownloadManager.bind(getActivity(), downloadId, url, "", ConfigManager.AppConfig.appName(), newVersion, downloadListenerForBtn);
                GameDownloadManager.setAutoInstall(getActivity(), true);

                //需要存储权限
                PermissionFragment.checkPermissions(true, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new LGRequestPermissionCallback() {
                    @Override
                    public void onRequestPermissionResult(List<String> permissionOn, List<String> permissionOff) {
                        // The download starts only if no permission was denied, and a null or
                        // empty denied list counts as all granted. If storage is refused, nothing
                        // is downloaded.
                        if (permissionOff == null || permissionOff.size() <= 0) {
                            GameDownloadManager.download(getActivity(), downloadId, packageHash, 0, -1, "", packageName);
                        }
                    }
                });

            } else {
                // Any type other than "ApkUrl" is opened as a page.
                openInBrowser(getContext(), url);
            }
        } else {
            LogDevKitUtils.logUpgrade("start go to browser");

            openInBrowser(getContext(), url);
        }

        // This runs right after the download or browser launch is requested, not after it
        // finishes. The permission result may still be pending.
        if (isForce) {

            LogDevKitUtils.logUpgrade("keep show upgrade dialog , isForce = true");

        } else {
            LogDevKitUtils.logUpgrade("close upgrade dialog , isForce = false");

            // Normal mode closes the dialog first, then reports onUpdate.
            back();
            if (getCallback() != null) {
                getCallback().onUpdate();
            }
        }
    }

    private void showProgress() {
        container.setVisibility(View.GONE);
        failureContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Reached only from the forced listener's onDownloadFailed.
     */
    private void showFailure() {
        container.setVisibility(View.GONE);
        failureContainer.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Opens url with a view intent through a chooser. If no activity can handle it, a toast is
     * shown instead.
     */
    private void openInBrowser(Context context, String url) {
        Intent browserIntent = new Intent();
        browserIntent.setAction("android.intent.action.VIEW");
        Uri data = Uri.parse(url);
        browserIntent.setData(data);

        // resolveActivity guards startActivity, which would throw ActivityNotFoundException when
        // nothing handles the intent.
        if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(browserIntent, "请选择浏览器"));
        } else {
            ToastUtils.getInstance().toast("启动浏览器失败");
        }
    }
}
