package common;

import android.net.Uri;

import org.json.JSONObject;

import o.BackgroundTask;
import o.HttpHelper;
import o.TaskCallback;
import o.TaskLoadResult;

/**
 * One server request of a screen, by task id, with its result to a TaskCallback on the main thread:
 * 9 adds a class to the user's collection, 10 takes it out (params: class id, user token).
 */
public class CourseCollectionTask extends BackgroundTask {
    private final int taskId;
    private final Object[] params;
    private TaskCallback callback;
    private final TaskLoadResult result = new TaskLoadResult();

    public CourseCollectionTask(int taskId, TaskCallback callback) {
        this(taskId, new Object[0], callback);
    }

    public CourseCollectionTask(int taskId, Object[] params, TaskCallback callback) {
        this.taskId = taskId;
        this.params = params;
        this.callback = callback;
        result.params = params;
    }

    /** Drops the result: the callback is not called any more. */
    public void cancel() {
        callback = null;
    }

    @Override
    public Object doInBackground() throws Exception {
        if (taskId == 9 || taskId == 10) {
            String answer = HttpHelper.get(Uri.parse(ApiUrls.API_URL + "class/collection").buildUpon()
                    .appendQueryParameter("action", taskId == 9 ? "add" : "cancel")
                    .appendQueryParameter("classId", String.valueOf(params[0]))
                    .appendQueryParameter("token", String.valueOf(params[1])).build().toString());
            JSONObject root = new JSONObject(answer);
            result.resultCode = root.optInt("status", -1) == 0 ? 1 : 0;
            result.data = root.optString("message");
        }
        return result;
    }

    @Override
    public void onSuccess(Object ignored) {
        if (callback == null) {
            return;
        }
        if (result.resultCode == 1) {
            callback.onTaskSuccess(taskId, result);
        } else {
            callback.onTaskFail(taskId, result);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        if (callback != null) {
            callback.onTaskFail(taskId, result);
        }
    }
}
