/*
 * Records share analytics and drives a screenshot share. A capture is written to a new JPEG file
 * off the main thread. Then the page's registered share data, or a fallback built around the
 * screenshot, is passed to the share callback registered for the activity. Both handleScreenShot
 * overloads run the same sequence: onScreenShotStart, a toast and the shared loading dialog, the
 * background capture, dismissing the dialog, the share callback, then onScreenShotFinish. They
 * differ only in the fallback title, which is either the action bar title text or a fixed string.
 */
package com.quavivik.browser.util;

import android.app.Activity;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.commbrowser.R;
import com.quavivik.share.model.ShareModel;

import java.io.File;
import java.util.HashMap;

import common.AsyncTaskUtil;
import common.BiStatistics;
import common.FileNameUtils;
import common.LoadingManager;
import common.PathUtils;
import common.ToastUtils;

/**
 * BaseWebBrowserShareUtils
 */
public class BaseWebBrowserShareUtils {
    public static final String BI_WEB_VIEW_SHARE_EVENT_NAME = "Bi_webView_share";
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String PLATFORM = "platform";
    public static final String SOURCE = "source";
    public static final String LINK = "link";

    /**
     * Sends one analytics event with the model's link and title plus the given source, under the
     * url, title and source keys. shareModel must not be null because its fields are read
     * directly.
     */
    public static void setBIEventForShare(Activity activity, ShareModel shareModel, String source) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(URL, shareModel.link);
        map.put(TITLE, shareModel.shareTitle);
        map.put(SOURCE, source);
        BiStatistics.getInstance().trackEvent(activity, BI_WEB_VIEW_SHARE_EVENT_NAME, map);
    }

    public static void handleScreenShot(final ActionBarActivity activity, final String url, ShareScreenShotCallback callback) {
        // The start callback runs synchronously before the toast and loading dialog, so the caller
        // can prepare before any UI change.
        callback.onScreenShotStart();
        ToastUtils.show(activity, activity.getString(R.string.screen_shot_share_ing));
        LoadingManager.getInstance().show(activity);

        AsyncTaskUtil.execute(new AsyncTaskUtil.BackgroundTask<Void, String>(null) {
            @Override
            protected String onDoInBackground(Void t) {
                // The path is the screenshot directory, the file separator, a generated name and
                // ".jpg". The returned absolute path is that of the file the capture was asked to
                // write.
                String savePath = PathUtils.getScreenShotDir(activity) + File.separator + FileNameUtils.generateName() + ".jpg";
                File imageFile = new File(savePath);
                ScreenShotUtil.takeScreenShotToMemory(activity, imageFile);
                return imageFile.getAbsolutePath();
            }

            @Override
            protected void onPostExecuteForeground(String savePath) {
                LoadingManager.getInstance().dismiss();
                // Share data registered for this activity and URL takes priority. When present it
                // is used unchanged, so the screenshot path is attached only to the fallback.
                ShareInfo shareInfo = ShareInstance.getInstance().getShareInfo(activity, url);
                String jsCallback = ShareInstance.getInstance().getShareJsCallBack(activity);
                if (shareInfo == null) {
                    shareInfo = new ShareInfo();
                    // The fallback reuses the current action bar title and puts the page URL in
                    // both the description and the link.
                    shareInfo.setTitle(activity.getHJActionBar().getTitleView().getText().toString());
                    shareInfo.setDescription(url);
                    shareInfo.setLink(url);
                    shareInfo.setImageUrl(savePath);
                }
                // With no share callback registered for the activity, nothing is shared, but
                // onScreenShotFinish still runs so the caller is not left waiting.
                if (ShareInstance.getInstance().getShareCallback(activity) != null) {
                    ShareInstance.getInstance().getShareCallback(activity).onShare(activity, shareInfo, jsCallback);
                }
                callback.onScreenShotFinish();
            }
        });
    }

    public static void handleScreenShot(final Activity activity, final String url, ShareScreenShotCallback callback) {
        callback.onScreenShotStart();
        ToastUtils.show(activity, activity.getString(R.string.screen_shot_share_ing));
        LoadingManager.getInstance().show(activity);

        AsyncTaskUtil.execute(new AsyncTaskUtil.BackgroundTask<Void, String>(null) {
            @Override
            protected String onDoInBackground(Void t) {
                String savePath = PathUtils.getScreenShotDir(activity) + File.separator + FileNameUtils.generateName() + ".jpg";
                File imageFile = new File(savePath);
                ScreenShotUtil.takeScreenShotToMemory(activity, imageFile);
                return imageFile.getAbsolutePath();
            }

            @Override
            protected void onPostExecuteForeground(String savePath) {
                LoadingManager.getInstance().dismiss();
                ShareInfo shareInfo = ShareInstance.getInstance().getShareInfo(activity, url);
                String jsCallback = ShareInstance.getInstance().getShareJsCallBack(activity);
                if (shareInfo == null) {
                    shareInfo = new ShareInfo();
                    // The parameter here is a plain Activity, so no action bar title can be read
                    // and a fixed title is used instead.
                    shareInfo.setTitle("分享");
                    shareInfo.setDescription(url);
                    shareInfo.setLink(url);
                    shareInfo.setImageUrl(savePath);
                }
                if (ShareInstance.getInstance().getShareCallback(activity) != null) {
                    ShareInstance.getInstance().getShareCallback(activity).onShare(activity, shareInfo, jsCallback);
                }
                callback.onScreenShotFinish();
            }
        });
    }

    /**
     * Brackets a screenshot share: start is called before the toast and loading dialog, and finish
     * after the share step.
     */
    public interface ShareScreenShotCallback {

        public void onScreenShotStart();

        public void onScreenShotFinish();
    }
}
