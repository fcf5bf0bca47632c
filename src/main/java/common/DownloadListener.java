package common;

import com.quavivik.download.model.DownloadInfo;

/** Hears the app downloads on the main thread: how far the running ones are, and each finished one. */
public interface DownloadListener {
    void onProgress(DownloadInfo[] downloadInfos);

    void onComplete(DownloadInfo info);
}
