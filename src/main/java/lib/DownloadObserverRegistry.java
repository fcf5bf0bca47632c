package lib;

import com.quavivik.download.model.DownloadInfo;

import common.AppDownloadManager;
import common.DownloadListener;

/** Registers download observers with the app's download manager: progress goes on as is, a finished task as a status change. */
public class DownloadObserverRegistry {

    private static final DownloadObserverRegistry INSTANCE = new DownloadObserverRegistry();

    public static DownloadObserverRegistry getInstance() {
        return INSTANCE;
    }

    public void register(final DownloadObserver observer) {
        AppDownloadManager.getInstance().addListener(new DownloadListener() {
            @Override
            public void onProgress(DownloadInfo[] downloadInfos) {
                observer.onProgressChanged(downloadInfos);
            }

            @Override
            public void onComplete(DownloadInfo info) {
                observer.onStatusChanged(info);
            }
        });
    }
}
