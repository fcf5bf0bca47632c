/*
 * Shows one recommended app as a clickable tile that downloads, installs or opens the app,
 * depending on a stored state code. setAppRecommendItemViewConfig fills the fields. It registers
 * the view in AppRecommendUtils.VIEW_MAP under its package name and derives the state from whether
 * the package is installed or its APK file exists. A listener registered with the shared
 * AppDownloadManager updates a progress notification for the task whose id matches downloadId, and
 * starts installation when that task completes. Attaching and detaching re-register or remove the
 * listener and the map entry, and the click handler acts on the current state.
 */
package com.quavivik.studytool.view;

import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.download.model.DownloadInfo;
import com.quavivik.framework.studytool.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import common.AnalyticsAgent;
import common.AppDownloadManager;
import common.AppRecommendUtils;
import common.AppSchemes;
import o.ConfirmDialog;
import common.DownloadIdCallback;
import common.DownloadListener;
import common.DownloadNotification;
import common.DownloadRequest;
import common.FileUtils;
import common.NetworkUtils;
import common.NotificationFactory;
import common.NotificationHelper;
import common.StudyToolConfig;
import common.ToastUtils;
import common.UrlUtils;

public class AppRecommendItemViewL extends AppRecommendBaseView {
	/**
	 * Current tile state. The click handler acts only on 1 (download), 3 (install) and 4 (open).
	 * setState stores 2 when given 192 and 3 when given 197, so those two input codes never stay
	 * in this field.
	 */
	private int state;
	private DownloadNotification downloadTask;
	private DownloadListener downloadListener;
	private Context context;
	/**
	 * Id handed back by AppDownloadManager through the callback in startDownload. Listener events
	 * are matched against it. It is 0 until that callback runs.
	 */
	public int downloadId;
	private String packageName;
	private int iconResId;
	private String appName;
	private String appScheme;
	private String appFileName;
	private String appDescription;
	/**
	 * Set only by startDownload and read when setState receives 197.
	 */
	private String apkPath;

	// 3个属性
	private ImageView downloadIcon;
	private ImageView entryIcon;
	private TextView entryName;

	public AppRecommendItemViewL(Context context) {
		this(context, null);
	}

	public AppRecommendItemViewL(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AppRecommendItemViewL(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Starts in the download state. refreshView later changes it if the app is installed or
		// its APK already exists.
		this.state = 1;
		this.context = context;
		initViews();
		// The listener is added here and again in onAttachedToWindow, which removes it first so it
		// is not held twice.
		initDownloadListener();
	}

	// 下载监听
	private void initDownloadListener() {
		downloadListener = new DownloadListener() {
			@Override
			public void onProgress(DownloadInfo[] downloadInfos) {
				for (DownloadInfo info : downloadInfos) {
					if (info.getId() == downloadId) {
						// The percentage is computed in long so large byte counts cannot overflow
						// int. For example, 3,500,000 of 7,000,000 bytes gives 50. A total of zero
						// or less gives 0 instead of dividing by zero.
						downloadTask.setMax(100).setProgress(info.getTotalBytes() > 0 ? (int) (info.getCurrentBytes() * 100L / info.getTotalBytes()) : 0);
						Notification no = NotificationFactory.create(getContext(), downloadTask);
						// Posted under downloadTask.id, the same id that setState (case 197) and
						// onDetachedFromWindow cancel.
						NotificationHelper.show(getContext(), downloadTask.id, no);
						break;
					}
				}
			}

			@Override
			public void onComplete(DownloadInfo info) {
				// Events for other download ids, or null events, are ignored.
				if (info != null && info.getId() == downloadId)
					installApk(info.getFilePath());
			}
		};
		AppDownloadManager.getInstance().addListener(downloadListener);
	}

	public void setAppRecommendItemViewConfig(String packageName, int iconResId,
			String appName, String appScheme, String appFileName, String appDescription) {
		this.packageName = packageName;
		this.iconResId = iconResId;
		this.appName = appName;
		this.appScheme = appScheme;
		this.appFileName = appFileName;
		this.appDescription = appDescription;

		refreshView();
		// Keyed by package name, so a later view configured for the same package replaces this one
		// in the map.
		AppRecommendUtils.VIEW_MAP.put(this.packageName, this);
	}

	private void refreshView() {
		// The notification builder is rebuilt on every configuration and carries whatever
		// downloadId holds at that moment.
		downloadTask = DownloadNotification.create().setId(downloadId).setTitle(appScheme).setText(appFileName)
				.setDescription(appDescription);
		entryIcon.setImageResource(iconResId);
		entryName.setText(appName);
		updateState();
		setState(state);
	}

	private void updateState() {
		boolean isInstalled = AppRecommendUtils.isInstalled(getContext(), packageName);
		// An existing APK at the expected path counts as downloaded. Installed takes precedence,
		// and if neither holds, state is left as it was.
		boolean isDownloaded = new File(getApkPath()).exists();
		if (isInstalled) {
			state = 4;
		} else if (isDownloaded) {
			downloadIcon.setVisibility(GONE);
			state = 3;
		}
	}

	/**
	 * Accepts either a stored state (1, 3, 4) or the codes 192 and 197, which become stored states
	 * 2 and 3. Any other value changes neither the views nor the state.
	 */
	public void setState(int state) {
		switch (state) {
		case 192:
			downloadIcon.setVisibility(GONE);
			entryName.setText(R.string.downloading);
			setEnabled(false);
			this.state = 2;
			break;

		case 3:
			downloadIcon.setVisibility(GONE);
			entryName.setText(R.string.click_install);
			setEnabled(true);
			this.state = 3;
			break;

		// The name label keeps whatever text it already shows.
		case 4:
			downloadIcon.setVisibility(GONE);
			setEnabled(true);
			this.state = 4;
			break;

		// 下载完成
		case 197:
			// Restores the app name and marks the tile installable. It then launches the installer
			// for the path recorded by startDownload and clears the progress notification.
			downloadIcon.setVisibility(GONE);
			entryName.setText(appName);
			setEnabled(true);
			this.state = 3;
			installApk(apkPath);
			NotificationHelper.cancel(getContext(), downloadTask.id);
			break;

		case 1:
			downloadIcon.setVisibility(VISIBLE);
			setEnabled(true);
			this.state = 1;
			break;
		}

	}

	private void installApk(String filePath) {
		File file = new File(filePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// The new-task flag is needed because the context starting the activity need not be an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	/**
	 * 初始化属性
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.studytool_item_view_l, this);
		downloadIcon = (ImageView) findViewById(R.id.tools_entry_download_icon);
		entryIcon = (ImageView) findViewById(R.id.tools_entry_icon);
		entryName = (TextView) findViewById(R.id.tools_entry_name);

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tile is disabled while the handler runs and re-enabled at the end, whichever
				// branch ran.
				view.setEnabled(false);
				switch (state) {
				case 1: // 下载
					// Each branch logs the same event name with a different result value before
					// acting.
					Map<String, String> novo = new HashMap<String, String>();
					novo.put("more_recommend_app", appName);
					novo.put("result", "download");
					novo.put("appname", getAppName(packageName));
					AnalyticsAgent.getInstance().onEvent(getContext(), "more_recommend_app", novo);
					onDownloadClick();
					break;

				case 3: // 安装
					Map<String, String> novo_install = new HashMap<String, String>();
					novo_install.put("more_recommend_app", appName);
					novo_install.put("result", "install");
					novo_install.put("appname", getAppName(packageName));
					AnalyticsAgent.getInstance().onEvent(getContext(), "more_recommend_app", novo_install);
					installApk(getApkPath());
					break;

				case 4: // 打开
					Map<String, String> novo_open = new HashMap<String, String>();
					novo_open.put("more_recommend_app", appName);
					novo_open.put("result", "enterapp");
					novo_open.put("appname", getAppName(packageName));
					AnalyticsAgent.getInstance().onEvent(getContext(), "more_recommend_app", novo_open);
					try {
						// Opens the app through its custom scheme. If no activity handles it, the
						// two known schemes are retried with their fallback URIs. Any other
						// scheme, or a second failure, shows the not-installed toast.
						openUri(getAppScheme());
					} catch (ActivityNotFoundException e1) {
						try {
							if (AppSchemes.PRIMARY_SCHEME.equals(getAppScheme()))
								openUri(AppSchemes.PRIMARY_FALLBACK_SCHEME);
							else if (AppSchemes.SECONDARY_SCHEME.equals(getAppScheme()))
								openUri(AppSchemes.SECONDARY_FALLBACK_SCHEME);
							else
								ToastUtils.show(R.string.app_not_installed);
						} catch (Exception e) {
							ToastUtils.show(R.string.app_not_installed);
						}
					} catch (Exception e) {
						ToastUtils.show(R.string.app_not_installed);
					}
					break;
				}
				view.setEnabled(true);
			}
		});
	}

	/**
	 * Maps a package name to the label sent as the analytics appname. Empty or unrecognised names
	 * give an empty string.
	 */
	private String getAppName(String packageName2) {
		if(TextUtils.isEmpty(packageName2))
			return "";
		else if(packageName2.equals("com.quavivik.ralnotor"))
			return "ralnotor";
		else if(packageName2.equals("com.quavivik.hjclass"))
			return "样例课堂";
		else if(packageName2.equals("com.hjwordgames"))
			return "开心词场";
		else if(packageName2.equals("com.quavivik.dict"))
			return "样例词典";
		else if(packageName2.equals("com.quavivik.normandy"))
			return "样例书房";
		else
			return "";
	}

	/**
	 * 开始下载
	 */
	private void startDownload() {
		// Deletes any leftover file with the .dl suffix at the target path before queuing the
		// download.
		String url = AppRecommendUtils.getDownloadUrl(context, packageName);
		String fileName = UrlUtils.getFileName(url);
		String downloadPath = StudyToolConfig.DOWNLOAD_DIR + fileName;
		FileUtils.deleteFile(downloadPath + ".dl");
		// Recorded before the task is queued, so that case 197 of setState can locate the file.
		apkPath = downloadPath;
		DownloadRequest task = new DownloadRequest(fileName, url, downloadPath, fileName, "application/apk");
		AppDownloadManager.getInstance().download(task, new DownloadIdCallback() {
			@Override
			public void onDownloadId(int taskId) {
				// Progress events that arrive before this runs do not match this view's task.
				downloadId = taskId;
			}
		});
	}

	/**
	 * 打开自定义action
	 */
	private void openUri(String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uri));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	/**
	 * 获取自定义action
	 */
	private String getAppScheme() {
		// Returns the launch scheme for each of the five known packages, or an empty string
		// otherwise. packageName must already be set, because equals is called on it.
		if (packageName.equals("com.quavivik.ralnotor")) {
			return StudyToolConfig.RALNOTOR_SCHEME;
		} else if (packageName.equals("com.hjwordgames")) {
			return StudyToolConfig.WORDGAMES_SCHEME;
		} else if (packageName.equals("com.quavivik.normandy")) {
			return StudyToolConfig.NORMANDY_SCHEME;
		} else if (packageName.equals("com.quavivik.hjclass")) {
			return StudyToolConfig.HJCLASS_SCHEME;
		} else if (packageName.equals("com.quavivik.dict")) {
			return StudyToolConfig.DICT_SCHEME;
		} else {
			return "";
		}
	}

	/**
	 * 得到下载的路径
	 */
	@NonNull
	private String getApkPath() {
		// Built from the download directory and the file name AppRecommendUtils gives for the
		// package. updateState and the install branch use this path, while startDownload derives
		// its own from the URL.
		String packageFileName = AppRecommendUtils.getApkFileName(getContext(), packageName);
		return StudyToolConfig.DOWNLOAD_DIR + packageFileName;
	}

	/**
	 * 刷新同步state,根据界面下载状态
	 */
	public void refresh() {
		// Re-runs the installed and downloaded checks and reapplies the resulting state to the
		// views.
		updateState();
		setState(state);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing before adding keeps the listener from being registered twice, since the
		// constructor already added it.
		AppDownloadManager.getInstance().removeListener(downloadListener);
		AppDownloadManager.getInstance().addListener(downloadListener);
		if (packageName != null)
			AppRecommendUtils.VIEW_MAP.put(packageName, this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AppDownloadManager.getInstance().removeListener(downloadListener);
		// Removes the map entry only if it still points at this view, so a newer view for the same
		// package stays registered.
		if (packageName != null && AppRecommendUtils.VIEW_MAP.get(packageName) == this)
			AppRecommendUtils.VIEW_MAP.remove(packageName);
		NotificationHelper.cancel(getContext(), downloadTask.id);
	}

	/**
	 * 下载按钮点击处理
	 */
	private void onDownloadClick() {

		if (NetworkUtils.isConnected(getContext())) {
			int network = NetworkUtils.getNetworkType(getContext());
			// Network type 10 downloads at once. Any other connected type first shows a confirm
			// dialog whose positive button starts the download and whose negative button only
			// dismisses it.
			if (network == 10) {
				startDownload();
			} else {
				final ConfirmDialog dialog = new ConfirmDialog(getContext());
				dialog.setTitle(R.string.download_dialog_notwifi_tips);
				dialog.setNegativeButton(R.string.download_dialog_cancel, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setPositiveButton(R.string.download_dialog_ok, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						startDownload();
					}
				});
				dialog.showDialog(false);
			}
		} else {
			// With no connection, nothing is queued and only a toast is shown.
			ToastUtils.show(R.string.no_network);
		}

	}

}
