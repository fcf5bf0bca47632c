package common;

/**
 * What a lesson's trial-download button does, from the stored download status (DownloadStatusManager):
 * -1 check and download or play, -2 pause, -5 resume, -4 start again, -9 waiting in the queue.
 */
public final class DownloadController {
    private DownloadController() {
    }

    public static int getDownloadState(int downloadStatus) {
        switch (downloadStatus) {
            case DownloadService.STATUS_RUNNING:
                return -2;
            case DownloadService.STATUS_PAUSED:
                return -5;
            case DownloadService.STATUS_FAILED:
                return -4;
            case DownloadService.STATUS_QUEUED:
                return -9;
            default:
                return -1;
        }
    }
}
