/*
 * Runs one search request off the main thread. It builds the URL from the params, parses the JSON
 * reply, maps the category to a model class and keeps the page only when its list has items. On
 * the main thread, resultCode then chooses the callback's success or failure.
 */
package o;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.hjclass.model.GlobalSearchCCLiveModel;
import com.quavivik.hjclass.model.GlobalSearchClassModel;
import com.quavivik.hjclass.model.GlobalSearchCourseModel;
import com.quavivik.hjclass.model.GlobalSearchHomeWorkModel;
import com.quavivik.hjclass.model.GlobalSearchQuestionModel;

import java.net.URLEncoder;

import common.ApiUrls;

/**
 * The category search (params: category, key, page, isLoadMore): one page of results of that
 * category from the server, as its model; data stays null when nothing was found.
 */
public class SearchTask extends AsyncTask<Void, Void, TaskLoadResult> {

    private final int taskId;
    private final Object[] params;
    private final TaskCallback callback;
    /** The result being built; its params are the search's. */
    public final TaskLoadResult loadResult = new TaskLoadResult();

    /**
     * params must hold category, key and page at indexes 0 to 2; the result carries them so
     * callbacks can tell which search answered.
     */
    public SearchTask(int taskId, Object[] params, TaskCallback callback) {
        this.taskId = taskId;
        this.params = params;
        this.callback = callback;
        loadResult.params = params;
    }

    public void execute() {
        // The shared thread pool runs searches in parallel instead of queuing them on AsyncTask's
        // serial executor.
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    public void cancel() {
        cancel(true);
    }

    private static Class<?> modelOf(String category) {
        switch (category) {
            case "myclasslist":
                return GlobalSearchClassModel.class;
            case "classlist":
                return GlobalSearchCourseModel.class;
            case "questionlist":
                return GlobalSearchQuestionModel.class;
            case "joblist":
                return GlobalSearchHomeWorkModel.class;
            // Any other category, including an unknown one, is parsed as the live model.
            default:
                return GlobalSearchCCLiveModel.class;
        }
    }

    @Override
    protected TaskLoadResult doInBackground(Void... voids) {
        TaskLoadResult result = loadResult;
        try {
            String category = String.valueOf(params[0]);
            // Category and key are URL-encoded; page is appended as given. For example,
            // "classlist", "a b" and 2 give type=classlist&key=a+b&page=2.
            String url = ApiUrls.API_URL + "search/category?type=" + URLEncoder.encode(category, "UTF-8")
                    + "&key=" + URLEncoder.encode(String.valueOf(params[1]), "UTF-8") + "&page=" + params[2];
            JsonObject root = new JsonParser().parse(HttpText.get(url)).getAsJsonObject();
            // Status 0 counts as success even when data is absent or empty.
            if (root.get("status").getAsInt() == 0) {
                result.resultCode = 1;
                if (root.has("data") && !root.get("data").isJsonNull()) {
                    Object page = new Gson().fromJson(root.get("data"), modelOf(category));
                    // The model must have a public field named list, which reflection reads; a
                    // null or empty list leaves data null.
                    java.util.List<?> list = (java.util.List<?>) page.getClass().getField("list").get(page);
                    result.data = list == null || list.isEmpty() ? null : page;
                }
            }
        } catch (Exception e) {
            // Failures are only logged. If one happens after status 0 was seen, resultCode stays 1
            // and success is reported with data null.
            AppLogger.w("SearchTask", "search failed: " + e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(TaskLoadResult result) {
        if (result.resultCode == 1) {
            callback.onTaskSuccess(taskId, result);
        } else {
            callback.onTaskFail(taskId, result);
        }
    }
}
