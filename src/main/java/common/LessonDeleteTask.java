/*
 * Runs deletion of downloaded lessons on a background thread, taking maps that key lesson ids to
 * class ids. Each lesson's download task is paused before its files and rows are removed. When
 * every map is done, message 0 goes to the callback handler on the main thread, if one was set.
 */
package common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.SparseIntArray;

import com.quavivik.hjclass.MainApplication;

import java.util.Collections;

import o.LessonDeleteManager;

/** Deletes downloaded lessons (lesson id to class id) off the main thread; message 0 to the handler when done. */
public class LessonDeleteTask extends AsyncTask<SparseIntArray, Void, Void> {
    private Handler handler;

    public LessonDeleteTask(Context context) {
    }

    public void setCallbackHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(SparseIntArray... lessons) {
        for (SparseIntArray map : lessons) {
            for (int i = 0; i < map.size(); i++) {
                // Keys are lesson ids and values are class ids. Both become strings to build the
                // download task id and the delete call.
                String lessonId = String.valueOf(map.keyAt(i));
                String classId = String.valueOf(map.valueAt(i));
                DownloadService service = MainApplication.getDownloadService();
                // Without a running download service there is nothing to pause, so the lesson is
                // deleted straight away.
                if (service != null) {
                    service.pauseTask(DownloadHelper.getTaskId(classId, lessonId));
                }
                LessonDeleteManager.getInstance().deleteLessons(classId, Collections.singletonList(lessonId), null);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread. With no handler set, the deletion finishes silently.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }
}
