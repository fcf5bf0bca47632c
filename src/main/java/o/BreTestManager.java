package o;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;

import common.ApiUrls;

/**
 * The class pre-test ("bre test") of a class: asks the server whether one is pending and keeps its
 * page (LearningSystemCache.savePreTestUrl), so that the lesson click helper prompts for it; a
 * class without one has the kept page cleared. Runs on the caller's (IO) thread.
 */
public final class BreTestManager {

    private BreTestManager() {
    }

    /** The class id comes in result.extras ("classId"); result gets 1 and the page (or null), 0 on failure. */
    public static void processBreTest(TaskLoadResult result) {
        Object classId = result.extras.get("classId");
        if (classId == null || TextUtils.isEmpty(classId.toString())) {
            return;
        }
        try {
            String json = HttpText.get(ApiUrls.API_URL + "classtask/pretest?classId=" + URLEncoder.encode(classId.toString(), "UTF-8"));
            JsonObject root = new JsonParser().parse(json).getAsJsonObject();
            if (root.get("status").getAsInt() != 0) {
                return;
            }
            JsonElement data = root.get("data");
            String url = null;
            if (data != null && data.isJsonObject() && data.getAsJsonObject().has("preTestUrl")
                    && !data.getAsJsonObject().get("preTestUrl").isJsonNull()) {
                url = data.getAsJsonObject().get("preTestUrl").getAsString();
            }
            LearningSystemCache.savePreTestUrl(classId.toString(), TextUtils.isEmpty(url) ? null : url);
            result.resultCode = 1;
            result.data = url;
        } catch (Exception e) {
            result.resultCode = 0;
        }
    }
}
