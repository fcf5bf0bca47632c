package lib;

import com.quavivik.download.model.DownloadInfo;

/** Hears the download tasks on the main thread: a task whose status changed (a DownloadInfo), and the running tasks' progress. */
public abstract class DownloadObserver {

    public abstract void onStatusChanged(Object downloadInfo);

    public abstract void onProgressChanged(DownloadInfo[] downloadInfos);
}
