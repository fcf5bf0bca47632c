/*
 * Holds one app's row state and the actions behind it, leaving the drawing to subclasses through
 * refresh and updateStatus. bindAppId sets the notification texts and chooses the starting state
 * from whether the app is installed or its package is on disk. startDownload checks the network
 * and asks first on a mobile connection; startDownloadWithContext then hands the package to the
 * download manager and shows the row running. installApk and launchApp open the package or the
 * app's link in a new task.
 */
package com.quavivik.studytool.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.download.model.DownloadInfo;
import com.quavivik.framework.studytool.R;

import java.io.File;

import common.AppDownloadManager;
import common.AppRecommendUtils;
import common.DownloadIdCallback;
import common.DownloadRequest;
import common.FileUtils;
import common.NetworkUtils;
import common.StudyToolConfig;
import common.ToastUtils;
import lib.DownloadNotificationBuilder;
import lib.DownloadObserver;
import lib.StudyToolConstants;
import lib.StudyToolUtils;
import o.ConfirmDialog;

/**
 * A study-tool row of one app: its state (1 download, 2 downloading, 3 install, 4 open), its
 * package download (asked first off Wi-Fi), install and launch.
 */
public abstract class StudyToolBaseView extends RelativeLayout {

    protected Context mContext;
    protected DownloadObserver mDownloadListener;
    /**
     * Filled in later by the download manager's callback, so right after a download starts it may
     * still hold an earlier value.
     */
    protected int mDownloadId;
    protected DownloadNotificationBuilder mNotifyBuilder;
    /**
     * Starts at 1, the download state, until bindAppId picks another.
     */
    protected int downloadState = 1;
    protected String appId;
    protected String appName;
    protected String iconPath;
    protected String iconUrl;
    protected String launchUri;
    protected String apkPath;
    protected String notifyTitle;
    protected String notifyContent;
    protected String notifyTicker;
    protected ImageView downloadIconView;
    protected ImageView iconView;
    protected TextView nameView;

    public StudyToolBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void refresh();

    public abstract void updateStatus(int status);

    /** An app's file by type (0 its package, 1 its icon) in the download folder. */
    protected String buildFilePath(String appId, int fileType) {
        // The folder constant followed by the name StudyToolUtils makes from the app id and type.
        return StudyToolConstants.DOWNLOAD_DIR + StudyToolUtils.fileName(appId, fileType);
    }

    protected String getApkPath(int fileType) {
        return buildFilePath(appId, fileType);
    }

    /** Binds the row to the app: its notification texts and its state (installed: open; package kept: install). */
    protected void bindAppId(String appId) {
        // The ticker joins the app name and the downloading text with nothing between them.
        notifyTitle = appName;
        notifyContent = getContext().getString(R.string.downloading);
        notifyTicker = appName + notifyContent;
        apkPath = buildFilePath(appId, 0);
        // Installed is checked first, so an installed app whose package is still on disk shows
        // open, not install.
        if (AppRecommendUtils.isInstalled(getContext(), appId)) {
            downloadState = 4;
        } else if (new File(apkPath).exists()) {
            downloadState = 3;
        } else {
            downloadState = 1;
        }
    }

    /** While downloading the row shows how far it is. */
    protected void updateProgress(int percent) {
        if (downloadState == 2) {
            // Only in state 2; at 42 percent the row reads the downloading text followed by "42%".
            nameView.setText(getContext().getString(R.string.downloading) + percent + "%");
        }
    }

    protected boolean canDownload(Context context) {
        // Only Wi-Fi counts; any other connection makes startDownload ask first.
        return NetworkUtils.isWifi(context);
    }

    /** Downloads the app's package into the download folder and shows the row downloading. */
    protected void startDownloadWithContext(Context context, String appId) {
        String url = StudyToolUtils.getDownloadUrl(context, appId, 0);
        apkPath = getApkPath(0);
        // Any file at the package path plus ".dl" is deleted before the new download begins.
        FileUtils.deleteFile(apkPath + ".dl");
        String fileName = new File(apkPath).getName();
        AppDownloadManager.getInstance().download(new DownloadRequest(appName, url, apkPath, fileName, "application/apk"),
                new DownloadIdCallback() {
                    @Override
                    public void onDownloadId(int taskId) {
                        mDownloadId = taskId;
                    }
                });
        // The row turns running as soon as the request is handed over, before the task id arrives.
        updateStatus(DownloadInfo.STATUS_RUNNING);
    }

    /** Off Wi-Fi: no network says so; a mobile network asks before the download. */
    protected void startDownload(int fileType) {
        // With no connection at all, only a toast shows and nothing is downloaded.
        if (!NetworkUtils.isConnected(getContext())) {
            ToastUtils.show(R.string.no_network);
            return;
        }
        if (canDownload(getContext())) {
            startDownloadWithContext(getContext(), appId);
            return;
        }
        // On a connection that is not Wi-Fi the user chooses: cancel just closes the dialog, and
        // confirm closes it and starts the download.
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitle(R.string.download_dialog_notwifi_tips);
        dialog.setNegativeButton(R.string.download_dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.download_dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startDownloadWithContext(getContext(), appId);
            }
        });
        dialog.showDialog(false);
    }

    protected void installApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // The context may not be an activity, and starting an activity from one that is not needs
        // a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    protected void launchApp(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /** The app's own link by its package. */
    protected String findLaunchUri(String appId) {
        // Packages not listed give an empty string.
        switch (appId) {
            case "com.quavivik.ralnotor":
                return StudyToolConfig.RALNOTOR_SCHEME;
            case "com.hjwordgames":
                return StudyToolConfig.WORDGAMES_SCHEME;
            case "com.quavivik.normandy":
                return StudyToolConfig.NORMANDY_SCHEME;
            case "com.quavivik.hjclass":
                return StudyToolConfig.HJCLASS_SCHEME;
            case "com.quavivik.dict":
                return StudyToolConfig.DICT_SCHEME;
            default:
                return "";
        }
    }

    /** The app's name in the analytics events. */
    protected String getAppNameById(String appId) {
        // A null id becomes "" because a switch on a null string throws; unknown ids also give "".
        switch (appId == null ? "" : appId) {
            case "com.quavivik.ralnotor":
                return "ralnotor";
            case "com.quavivik.hjclass":
                return "样例课堂";
            case "com.hjwordgames":
                return "开心词场";
            case "com.quavivik.dict":
                return "样例词典";
            case "com.quavivik.normandy":
                return "样例书房";
            default:
                return "";
        }
    }
}
