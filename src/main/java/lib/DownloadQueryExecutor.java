/*
 * Filters the app download manager's tasks by a query's conditions and hands the matches to a
 * callback on the main thread. query scans the tasks on the calling thread, and matches checks
 * each condition in turn. The result is then posted through a handler bound to the main looper, so
 * the callback runs later even when query is called from the main thread.
 */
package lib;

import android.os.Handler;
import android.os.Looper;

import com.quavivik.download.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import common.AppDownloadManager;

/** Looks up the app's download tasks (columns "task_url" and "task_id") and answers on the main thread. */
public class DownloadQueryExecutor {

    private static final DownloadQueryExecutor INSTANCE = new DownloadQueryExecutor();

    private final Handler main = new Handler(Looper.getMainLooper());

    public static DownloadQueryExecutor getInstance() {
        return INSTANCE;
    }

    public void query(DownloadQuery query, final AsyncQuery.Callback<DownloadInfo> callback) {
        final List<DownloadInfo> found = new ArrayList<>();
        for (DownloadInfo info : AppDownloadManager.getInstance().getTasks()) {
            // A condition with no entries matches every task.
            if (matches(query.condition, info)) {
                found.add(info);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                // The code passed is always 0, and the array is empty when nothing matched.
                callback.onResult(0, found.toArray(new DownloadInfo[0]));
            }
        });
    }

    private static boolean matches(QueryCondition condition, DownloadInfo info) {
        for (int i = 0; i < condition.columns.size(); i++) {
            Object actual;
            // A column other than these two makes the task fail.
            switch (condition.columns.get(i)) {
                case "task_url":
                    actual = info.getUrl();
                    break;
                case "task_id":
                    actual = info.getId();
                    break;
                default:
                    return false;
            }
            // Both sides are compared as strings, so task id 7 matches a condition value of 7 or
            // "7".
            if (!String.valueOf(actual).equals(String.valueOf(condition.values.get(i)))) {
                return false;
            }
        }
        return true;
    }
}
