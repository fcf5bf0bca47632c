/*
 * Shows an upgrade prompt for the VersionInfo passed in the launching Intent and drives the
 * download that follows. A forced upgrade keeps a persistent dialog that downloads inside this
 * activity, either from the URL in the Intent or, when the is_update_url extra is true, from a URL
 * fetched again by VersionCheckTask. Download progress, errors and completion return as messages
 * to the handler, and completion launches the install intent. An optional upgrade either hands the
 * URL to VersionService and closes, or records the version as ignored. Failures show a retry/exit
 * dialog, and exit goes through finishAll, which dispatches a result code and broadcasts an exit
 * action.
 */
package com.quavivik.framework.automaticupdate;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.quavivik.framework.R;
import com.quavivik.framework.automaticupdate.model.CheckUpdateParam;
import com.quavivik.framework.automaticupdate.model.VersionInfo;
import com.quavivik.framework.automaticupdate.service.VersionService;
import com.quavivik.framework.automaticupdate.utils.CheckVersionPreference;

import java.util.List;

import common.EnvironmentProvider;
import o.JsonUtils;
import core.StringUtils;
import common.ToastUtils;
import common.UpgradeImpl;
import common.UpgradeResultDispatcher;
import common.UpgradeUtils;
import common.VersionApi;

/**
 * The raw-type warning comes from VersionCheckTask, which extends AsyncTask without type
 * arguments.
 */
@SuppressWarnings("rawtypes")
public class UpgradeActivity extends FragmentActivity {
    /**
     * This extra must be present: onCreate reads its data field with no null check.
     */
    public static final String KEY_VERSION_INFO = "version";
    /**
     * This alias becomes the first VersionCheckTask parameter, which is sent as app_name in the
     * request.
     */
    public static final String KEY_APP_ALIAS = "app_alias";

    /**
     * When true, a forced upgrade fetches version info again before downloading instead of using
     * the URL already in the Intent.
     */
    public static final String KEY_IS_UPDATE_DOWNLOAD_URL = "is_update_url";

    private boolean isUpdateUrl;
    private VersionInfo oldVersionInfo;
    private String appName;

    private HJDialog myPromptDialog;
    private LoadingDialog myLoadingDialog;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so these
     * callbacks run on the UI thread. It is passed to UpgradeImpl in downloadAPK, which reports
     * through the what codes handled here: 1 with progress in arg1, -1 and 2.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 1:// update progress dialog
                        showLoadProgress(msg.arg1);
                        break;
                    case -1:// download error
                        String error = msg.getData().getString("error");
                        // The error dialog's id 2457 branch retries by rerunning VersionCheckTask
                        // with appName, not the URL that just failed.
                        showErrorDialog(getString(R.string.upgrade_download_dialog_unknown_error_msg));
                        break;
                    case 2:// download finish
                        // finishAll then closes this screen and broadcasts the exit action even
                        // though the download succeeded.
                        startActivity(VersionService.getInstallIntent(UpgradeActivity.this));
                        finishAll();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    private HJDialog errorDialog;

    private CheckVersionPreference preference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Portrait is locked on every API level except 26 and 27 (O and O_MR1). It is set before
        // super.onCreate.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P
                || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_activity);

        // This stores the ignored version from the optional prompt and caches the JSON fetched by
        // VersionCheckTask.
        preference = new CheckVersionPreference(this);

        isUpdateUrl = getIntent().getBooleanExtra(KEY_IS_UPDATE_DOWNLOAD_URL, false);

        oldVersionInfo = (VersionInfo) getIntent().getSerializableExtra(UpgradeActivity.KEY_VERSION_INFO);
        appName = getIntent().getStringExtra(KEY_APP_ALIAS);

        if (oldVersionInfo.data.isForceUpgrade) {
            mandatoryUpgrade(oldVersionInfo, isUpdateUrl);
        } else {
            // In the optional path, a VersionService that is already running means a download is
            // under way, so no second prompt is shown.
            if (isServiceRunning(this, VersionService.class.getName())) {
                finish();
                return;
            }
            promptUpgrade(oldVersionInfo);
        }
    }

    private void showErrorDialog(String msg) {
        // The dialog is persistent, so the user must pick one of the two buttons.
        errorDialog = new HJDialog(this, 2, new HJDialog.OnButtonClickListener() {

            @Override
            public void onButtonClick(int id) {
                if (2457 == id) {// 重试按钮
                    // The dialog is dismissed only after the task starts, so it stays open while
                    // the device is offline.
                    if (checkNet(UpgradeActivity.this)) {
                        VersionCheckTask task = new VersionCheckTask();
                        task.execute(appName);
                        errorDialog.dismiss();
                    } else {
                        ToastUtils.show(UpgradeActivity.this,
                                getString(R.string.upgrade_network_unavailable));
                    }

                } else if (-1 == id) {// 退出按钮
                    errorDialog.dismiss();
                    finishAll();
                }
            }
        }, "提示", msg, "重试", "退出");
        errorDialog.setPersistent(true);
        errorDialog.show();
    }

    /**
     * finishAll ends the forced flow, both on user exit and after a finished download.
     */
    private void finishAll() {
        finish();
        UpgradeResultDispatcher.getInstance().dispatch(-999);
        sendExitBroadcast(UpgradeUtils.getExitAction(UpgradeActivity.this));
    }

    private void sendExitBroadcast(String exitActionKey){
        Intent intent = new Intent(exitActionKey);
        intent.putExtra("message", "Mandatory upgrade failed");
        sendBroadcast(intent);
    }

    /**
     * Dismissing the dialogs here keeps them from outliving the activity's window.
     */
    @Override
    protected void onDestroy() {
        closeAllDialog();
        super.onDestroy();
    }

    private void closeAllDialog() {
        if (myPromptDialog != null && myPromptDialog.isShowing()) {
            myPromptDialog.dismiss();
        }
        if (myLoadingDialog != null && myLoadingDialog.isShowing()) {
            myLoadingDialog.dismiss();
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    /**
     * The listener ignores the button id, so either button starts the download. Combined with
     * setPersistent, the forced upgrade cannot be declined from this dialog.
     */
    private void mandatoryUpgrade(final VersionInfo info, final boolean useDownloadUrl) {
        myPromptDialog = new HJDialog(this, 1, new HJDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(int id) {
                // Offline clicks only toast, and the dialog remains for another try.
                if (!checkNet(UpgradeActivity.this)) {
                    ToastUtils.show(UpgradeActivity.this,
                            getString(R.string.upgrade_network_unavailable));
                    return;
                }
                myPromptDialog.dismiss();
                // The progress dialog is shown at 0 right away, covering the version fetch as well
                // when useDownloadUrl is true.
                showLoadProgress(0);
                if(useDownloadUrl) {
                    VersionCheckTask task = new VersionCheckTask();
                    task.execute(appName);
                } else {
                    downloadAPK(info.data.url);
                }
            }
        }, info.data.title, info.data.desc, info.data.txtConfirm, info.data.txtCancel);

        myPromptDialog.setPersistent(true);
        myPromptDialog.show();
    }

    private void promptUpgrade(final VersionInfo info) {
        myPromptDialog = new HJDialog(this, 2, new HJDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(int id) {
                if (2457 == id) {
                    if (!checkNet(UpgradeActivity.this)) {
                        Toast.makeText(
                                UpgradeActivity.this,
                                UpgradeActivity.this.getResources().getString(
                                        R.string.upgrade_network_unavailable), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    myPromptDialog.dismiss();
                    Intent intent = new Intent(UpgradeActivity.this, VersionService.class);
                    intent.putExtra(VersionService.KEY_DOWNLOAD_URL, info.data.url);

                    // From API 26 on, the service is started as a foreground service, which the
                    // platform then requires to call startForeground shortly after.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                    finish();
                } else if (-1 == id) {
                    myPromptDialog.dismiss();
                    finish();
                    // The ignored version is saved only for id -1. Dismissing through id 2457
                    // starts the download instead.
                    preference.saveIgnoredVersion(info.data.ver);
                }
            }
        }, info.data.title, info.data.desc, info.data.txtConfirm,
                info.data.txtCancel);

        myPromptDialog.setPersistent(true);
        myPromptDialog.show();
    }

    /**
     * The method returns true when any of up to 100 running services reported by ActivityManager
     * has exactly this class name. For example, it is passed VersionService.class.getName().
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(100);
        // An empty list returns false without looping.
        if (serviceList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Without an SD card, the error dialog is shown and its retry path comes back here after a
     * fresh version check.
     */
    private void downloadAPK(String downloadUrl) {
        if (!UpgradeUtils.isSdcardAvailable()) {
            showErrorDialog(getString(R.string.upgrade_error_sdcard));
            return;
        }
        UpgradeImpl impl = new UpgradeImpl(UpgradeActivity.this, handler, downloadUrl);
        impl.startDownload();
    }

    /**
     * The dialog is created lazily and reused, so repeated progress messages update one dialog.
     * For example, what=1 with arg1=40 calls updateProgress(40).
     */
    private void showLoadProgress(int progress) {
        if (myLoadingDialog == null) {
            myLoadingDialog = new LoadingDialog(UpgradeActivity.this);
        }
        if (!myLoadingDialog.isShowing()) {
            myLoadingDialog.show();
        }
        myLoadingDialog.updateProgress(progress);
    }

    /**
     * The method returns true only when an active network exists, is connected and is in the
     * CONNECTED state. Any exception, such as a SecurityException from a missing permission, gives
     * false.
     */
    public static boolean checkNet(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    return info.getState() == NetworkInfo.State.CONNECTED;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public class VersionCheckTask extends AsyncTask {
        @Override
        @Nullable
        protected Object doInBackground(Object[] params) {
            // Arrays.copyOf with String[].class turns the raw Object[] into String[].
            // execute(appName) yields a one-element array.
            return fetchVersionInfo(java.util.Arrays.copyOf(params, params.length, String[].class));
        }

        @Override
        protected void onPostExecute(@Nullable Object o) {
            // onPostExecute runs on the UI thread, so handleVersionInfo can show dialogs.
            VersionInfo versionInfo = (VersionInfo) o;
            handleVersionInfo(versionInfo);
        }

        @Nullable
        protected VersionInfo fetchVersionInfo(String... params) {
            // With no alias, the result is null, which leads to the error dialog.
            if (params.length == 0) {
                return null;
            }
            VersionInfo result = null;
            // The request carries alias, version code, channel, SDK version and user agent. action
            // keeps its default empty string.
            CheckUpdateParam param = new CheckUpdateParam.CheckUpdateParamBuilder().withAppAlias
                    (params[0]).withVersionCode
                    (StringUtils.valueOf(UpgradeUtils.getVersionCode(UpgradeActivity.this)))
                    .withChannel
                    (UpgradeUtils.getChannel())
                    .withSdkVersion
                    (StringUtils.valueOf(UpgradeUtils.getSdkVersion()))
                    .withUserAgent
                    (EnvironmentProvider.getInstance().getUserAgent()).build
                    ();

            // param.toString serializes the request to JSON.
            String jsonInfo = VersionApi.requestVersionInfo(getApplicationContext(), param.toString());
            try {
                // A parse exception is swallowed and result stays null, so the caller shows the
                // generic error dialog.
                result = JsonUtils.fromJson(jsonInfo, VersionInfo.class);

                // The raw JSON is cached only when it parsed and contains data.
                if (result != null && result.data != null) {
                    preference.saveVersionInfo(jsonInfo);
                }
            } catch (Exception ex) {
            }
            return result;
        }

        /**
         * A null result and a missing data both produce the same error dialog. Otherwise the
         * download uses the freshly fetched URL.
         */
        protected void handleVersionInfo(@Nullable VersionInfo versionInfo) {
            if (versionInfo == null) {
                showErrorDialog(getString(R.string.upgrade_download_dialog_unknown_error_msg));
                return;
            }

            if (versionInfo.data == null) {
                showErrorDialog(getString(R.string.upgrade_download_dialog_unknown_error_msg));
                return;
            }
            downloadAPK(versionInfo.data.url);
        }
    }
}
