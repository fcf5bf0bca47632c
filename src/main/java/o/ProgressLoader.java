package o;

import android.os.Handler;
import android.os.Looper;

import com.quavivik.hjclass.model.ClassDownloadModel;

/** Reads a lesson's download state from the download records off the main thread and reports it on the main thread. */
public final class ProgressLoader {
    private static final ProgressLoader INSTANCE = new ProgressLoader();

    /** A lesson's download status (as stored, 0 when none) and percent done. */
    public static class DownloadProgress {
        public final int status;
        public final int progress;

        public DownloadProgress(int status, int progress) {
            this.status = status;
            this.progress = progress;
        }
    }

    public interface ProgressCallback {
        void onResult(DownloadProgress progress);
    }

    private ProgressLoader() {
    }

    public static ProgressLoader getInstance() {
        return INSTANCE;
    }

    /** The keys are the numeric class and lesson ids (DownloadStatusUtils.getClassKey/getLessonKey). */
    public void loadProgress(final int classKey, final int lessonKey, final ProgressCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ClassDownloadModel model = ClassDownloadHelper.getDownloadModel(String.valueOf(classKey), String.valueOf(lessonKey));
                final DownloadProgress progress = model == null ? new DownloadProgress(0, 0)
                        : new DownloadProgress(DownloadStatusUtils.convertStatus(model.downloadStatus), model.progress);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(progress);
                    }
                });
            }
        }, "ProgressLoader").start();
    }
}
