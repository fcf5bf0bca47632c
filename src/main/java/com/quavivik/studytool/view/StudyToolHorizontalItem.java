/*
 * Turns one recommended-app entry into a tappable tile that downloads, installs or opens that app,
 * and mirrors download progress in a notification. The item config fills the tile's fields and
 * starts an asynchronous query for an existing download task. A download observer, registered at
 * construction, feeds status and progress changes for the tracked download id into the same
 * updateStatus path. That path maps raw download status codes (192, 197) onto the internal states
 * 1, 2, 3 and 4. The click listener then branches on the internal state stored in downloadState.
 */
package com.quavivik.studytool.view;

import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.download.model.DownloadInfo;
import com.quavivik.framework.studytool.R;

import java.io.File;
import java.util.HashMap;

import common.AnalyticsAgent;
import common.ToastUtils;
import lib.AppRecommendResult;
import lib.AsyncQuery;
import lib.DownloadNotificationBuilder;
import lib.DownloadObserver;
import lib.DownloadObserverRegistry;
import lib.DownloadQuery;
import lib.DownloadQueryExecutor;
import lib.ImageDisplayOptions;
import lib.ImageLoaderHelper;
import lib.NotificationFactory;
import lib.NotificationUtils;
import lib.QueryCondition;
import lib.QueryOperator;
import lib.StudyToolConstants;
import lib.StudyToolUtils;

public class StudyToolHorizontalItem extends StudyToolBaseView {

    public StudyToolHorizontalItem(Context context) {
        this(context, null);
    }

    public StudyToolHorizontalItem(Context context,
                AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each shorter constructor ends here. The views are inflated before the observer is
     * registered, so any callback that arrives finds downloadIconView and nameView already set.
     */
    public StudyToolHorizontalItem(Context context,
                AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
        initDownloadListener();
    }

    private void initDownloadListener() {
        // The observer filters by mDownloadId, so only events for this tile's own download change
        // it; while mDownloadId is 0 it reacts only to an event whose id is 0.
        mDownloadListener = new DownloadObserver() {
            @Override
            public void onStatusChanged(Object downloadInfo) {
                handleDownloadInfo((DownloadInfo) downloadInfo);
            }

            public void handleDownloadInfo(DownloadInfo info) {
                if((null != info) && (info.getId() == mDownloadId)) {
                    int status = info.getStatus();
                    switch (status) {
                        case 197:
                            // The progress notification is dismissed first, whether or not the
                            // package file turns out to exist.
                            NotificationUtils.cancel(getContext(), mNotifyBuilder.notificationId);

                            //安装包存在时切换为可安装状态
                            if (new File(getApkPath(0)).exists()){
                                downloadIconView.setVisibility(View.GONE);
                                downloadState = 3;
                                refreshView();
                            }
                            // Resetting the id makes later events for the finished download no
                            // longer match this tile.
                            mDownloadId = 0;
                            break;
                        default:
                            updateStatus(status);
                    }
                }
            }

            @Override
            public void onProgressChanged(DownloadInfo[] downloadInfos) {
                for (DownloadInfo info : downloadInfos) {
                    if(info.getId() == mDownloadId) {
                        // The percentage is computed in long arithmetic because of the 100L, and a
                        // total of zero gives 0 instead of a division by zero; for example, 512 of
                        // 2048 bytes gives 512*100/2048 = 25.
                        mNotifyBuilder.setMax(100).setId(mDownloadId).setProgress(info.getTotalBytes() > 0 ? (int)(info.getDownloadedBytes() * 100L / info.getTotalBytes()) : 0);
                        Notification notification= NotificationFactory.build(getContext(),  mNotifyBuilder);
                        NotificationUtils.show(getContext(), mNotifyBuilder.notificationId , notification);
                        // Only the first matching entry in the batch updates the notification.
                        break;
                    }
                }
            }

        };
        // Registration happens once per instance, at construction, through the shared registry
        // instance.
        DownloadObserverRegistry.getInstance().register(mDownloadListener);
    }

    /**
     * Call this before the tile is shown, because the click handler and refreshView read the
     * fields set here.
     */
    public void setAppRecommendItemViewConfig(AppRecommendResult.Content.Section.AppItem config) {
        appId = config.getAppId();
        iconPath = buildFilePath(appId, 1);
        iconUrl = config.getIconUrl();
        launchUri = config.getLaunchUri();
        appName = config.getAppName();
        bindAppId(appId);
        String targetPath = StudyToolUtils.getDownloadUrl(mContext, appId, 0);
        // The query looks up a task whose task_url equals this app's download URL, and its result
        // arrives later in the callback.
        DownloadQueryExecutor.getInstance().query(new DownloadQuery()
                .setCondition(new QueryCondition()
						.where("task_url", QueryOperator.equal(), targetPath)), new AsyncQuery.Callback<DownloadInfo>() {
            @Override
            public boolean onResult(int code, DownloadInfo[] infos) {
                // Only the first returned task is used; it stores the raw code 192 or 197, which
                // refreshView then hands to updateStatus to be turned into an internal state.
                if (infos.length > 0) {
                    if(infos[0].getStatus() == 192){
                        downloadState = 192;
                    }
                    if(infos[0].getStatus() == 197){
                        downloadState = 197;
                    }
                    mDownloadId = infos[0].getId();
                    // apkPath is set only when a task is found, and the 197 and 3 branches of
                    // updateStatus validate that path.
                    apkPath = StudyToolConstants.DOWNLOAD_DIR + infos[0].getFileName();
                    refreshView();
                }
                return false;
            }
        });
        // This first refresh runs before the query answers, so the tile first shows whatever
        // downloadState it already holds.
        refreshView();
        StudyToolUtils.itemViews.put(appId, this);
    }

    private void refreshView() {
        // The notification builder is rebuilt on every refresh from the current mDownloadId and
        // notify texts, so a refresh after the query picks up the found id.
        mNotifyBuilder = DownloadNotificationBuilder.create().setId(mDownloadId).setTitle(notifyTitle).setContent(notifyContent).setTicker(notifyTicker);
        // The local iconPath serves as both the loading image and the failure image while iconUrl
        // loads.
        ImageDisplayOptions options = ImageDisplayOptions.create().setLoadingImage(iconPath).setFailureImage(iconPath);
        ImageLoaderHelper.with(getContext()).display(iconUrl, iconView, options);
        nameView.setText(appName);
        updateProgress(0);
        updateStatus(downloadState);
    }

    @Override
    public void refresh() {
        updateProgress(0);
        updateStatus(downloadState);
    }

    /**
     * Handles both raw download codes and internal states; for example, 192 sets state 2, and
     * because 2 has no case, a later refresh() leaves the tile unchanged.
     */
    public void updateStatus(int status) {
        switch (status) {
            case 192:
                downloadIconView.setVisibility(View.GONE);
                nameView.setText(R.string.downloading);
                // Disabling the view stops clicks while a download is in progress.
                setEnabled(false);
                downloadState = 2;
                break;
            case 197:
                downloadIconView.setVisibility(View.GONE);
                nameView.setText(appName);
                setEnabled(true);
                downloadState = 3;
                // A valid package is installed at once; an invalid one is deleted and the tile
                // drops back to state 1, where refreshView shows the download icon again.
                if(StudyToolUtils.isApkValid(apkPath)){
                    installApk(apkPath);
                }else{
                    new File(apkPath).delete();
                    // 下载未完成
                    downloadState = 1;
                    refreshView();
                }
                NotificationUtils.cancel(getContext(), mNotifyBuilder.notificationId);
                break;

            case 1:
                downloadIconView.setVisibility(View.VISIBLE);
                setEnabled(true);
                downloadState = 1;
                break;
            case 3:
                //下载完成  显示安装
                downloadIconView.setVisibility(View.GONE);
                nameView.setText(R.string.click_install);
                setEnabled(true);
                downloadState = 3;
                // Even on the install path the package is checked each time, so a file that has
                // become invalid is removed and the tile falls back to state 1.
                if(!StudyToolUtils.isApkValid(apkPath)){
                    new File(apkPath).delete();
                    // 下载未完成
                    downloadState = 1;
                    refreshView();
                }
                break;
            case 4:
                downloadIconView.setVisibility(View.GONE);
                nameView.setText(appName);
                setEnabled(true);
                downloadState = 4;
                break;
            default:

                break;
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.studytool_item_view_l, this);
        downloadIconView = (ImageView) findViewById(R.id.tools_entry_download_icon);
        iconView = (ImageView) findViewById(R.id.tools_entry_icon);
        nameView = (TextView) findViewById(R.id.tools_entry_name);

        this.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The view is disabled for the whole handler and re-enabled at the end, so
                // repeated taps during one handling are ignored.
                v.setEnabled(false);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("quavivik_recommend_app", appName);

                // Analytics are sent only for states 1, 3 and 4; a tap in state 2 or any other
                // state only toggles the enabled flag.
                switch (downloadState) {
                    case 1:
                        map.put("result", "download");
                        map.put("appname", getAppNameById(appId));
                        AnalyticsAgent.getInstance().onEvent(getContext(), "quavivik_recommend_app", map);
                        // canDownload picks between startDownloadWithContext, which is passed the
                        // app id, and startDownload(0).
                        boolean res = canDownload(getContext());
                        if (res) {
                            startDownloadWithContext(getContext(), appId);
                        } else {
                            startDownload(0);
                        }
                        break;
                    case 3:
                        map.put("result", "install");
                        map.put("appname", getAppNameById(appId));
                        AnalyticsAgent.getInstance().onEvent(getContext(), "quavivik_recommend_app", map);
                        installApk(getApkPath(0));
                        break;

                    case 4:
                        map.put("result", "enterapp");
                        map.put("appname", getAppNameById(appId));
                        AnalyticsAgent.getInstance().onEvent(getContext(), "quavivik_recommend_app", map);
                        try {
                            // The ActivityNotFoundException catch must come before the generic
                            // Exception catch, because Java rejects a subclass caught after its
                            // superclass.
                            launchApp(launchUri);
                        } catch (ActivityNotFoundException e) {
                            String otherLaunchUri = "";
                            try {
                                // When the stored URI fails, a URI is looked up by app id; the two
                                // known primary URIs are swapped for their fallback URIs, and any
                                // other value is launched as it is.
                                otherLaunchUri = findLaunchUri(appId);
                                if (StudyToolConstants.PRIMARY_LAUNCH_URI.equals(otherLaunchUri)) {
                                    launchApp(StudyToolConstants.PRIMARY_FALLBACK_URI);
                                } else if(StudyToolConstants.SECONDARY_LAUNCH_URI.equals(otherLaunchUri)) {
                                    launchApp(StudyToolConstants.SECONDARY_FALLBACK_URI);
                                } else {
                                    launchApp(otherLaunchUri);
                                }
                            } catch (Exception e1) {
                                // A failure of the fallback launch is only printed and shows no
                                // toast.
                                e1.printStackTrace();
                            }

                        } catch (Exception e) {
                            ToastUtils.show(R.string.app_not_installed);
                        }
                        break;
                    default:
                        break;
                }
                v.setEnabled(true);
            }
        });
    }
}
