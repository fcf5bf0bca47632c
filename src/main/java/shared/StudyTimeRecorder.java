package shared;

import android.os.SystemClock;

/** How long the learner has been in the lesson being played (ms), counted between start and stop. */
public class StudyTimeRecorder {
    private static final StudyTimeRecorder INSTANCE = new StudyTimeRecorder();
    private long startedAt = -1;
    private long total;

    public static StudyTimeRecorder getInstance() {
        return INSTANCE;
    }

    public void start() {
        total = 0;
        startedAt = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (startedAt >= 0) {
            total += SystemClock.elapsedRealtime() - startedAt;
            startedAt = -1;
        }
    }

    public int getStudyTime() {
        return (int) (startedAt >= 0 ? total + SystemClock.elapsedRealtime() - startedAt : total);
    }
}
