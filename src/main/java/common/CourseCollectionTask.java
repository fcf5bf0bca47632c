package common;

import android.net.Uri;

import com.google.gson.Gson;
import com.quavivik.hjclass.model.GuideRecommendCategoryModel;
import com.quavivik.hjclass.model.GuideRecommendCourseModel;

import org.json.JSONObject;

import o.BackgroundTask;
import o.HttpHelper;
import o.TaskCallback;
import o.TaskLoadResult;

/**
 * One server request of a screen, by task id, with its result to a TaskCallback on the main thread:
 * 9 adds a class to the user's collection, 10 takes it out (params: class id, user token);
 * 6 fetches the first-run guide's recommended categories, 7 one page of a category's recommended
 * courses (params: category id, page number, load-more flag); 8 the class's group chat entry
 * (params: class id, class name); 16 the free experience classes (the answer's JSON as data).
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
        } else if (taskId == 8) {
            String answer = HttpHelper.get(Uri.parse(ApiUrls.API_URL + "class/groupchat").buildUpon()
                    .appendQueryParameter("classId", String.valueOf(params[0])).build().toString());
            com.quavivik.hjclass.adapter.model.ClassGroupChatEntryInfoEntity entry =
                    new Gson().fromJson(answer, com.quavivik.hjclass.adapter.model.ClassGroupChatEntryInfoEntity.class);
            result.resultCode = entry != null && entry.status == 0 ? 1 : 0;
            result.data = result.resultCode == 1 ? entry.content : entry;
        } else if (taskId == 16) {
            String answer = HttpHelper.get(ApiUrls.API_URL + "experience/index");
            result.resultCode = new JSONObject(answer).optInt("status", -1) == 0 ? 1 : 0;
            result.data = answer;
        } else if (taskId == 6 || taskId == 7) {
            Uri.Builder url = Uri.parse(ApiUrls.API_URL + (taskId == 6 ? "guide/recommend/category" : "guide/recommend/course")).buildUpon();
            if (taskId == 7) {
                url.appendQueryParameter("categoryId", String.valueOf(params[0]))
                        .appendQueryParameter("page", String.valueOf(params[1]));
            }
            JSONObject root = new JSONObject(HttpHelper.get(url.build().toString()));
            result.resultCode = root.optInt("status", -1) == 0 ? 1 : 0;
            String data = root.optString("data", "{}");
            if (taskId == 6) {
                result.data = new Gson().fromJson(data, GuideRecommendCategoryModel.class).category_list;
            } else {
                result.data = new Gson().fromJson(data, GuideRecommendCourseModel.GuideRecommendCourseContentModel.class);
            }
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
