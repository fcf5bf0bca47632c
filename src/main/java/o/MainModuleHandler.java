package o;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.module.BaseModule;
import com.quavivik.widget.module.MainWidgetModule;

import org.json.JSONObject;

import common.OCSManager;

/** What a widget in a courseware page is told: it runs in the player, for the learner of the lesson. */
public class MainModuleHandler implements MainWidgetModule.OnMainWidgetAdapter {

    @Override
    public String getWidgetEnvironment(WidgetView widgetView) {
        JSONObject env = new JSONObject();
        try {
            env.put("scene", "ocs");
            OCSItemEntity item = OCSManager.getInstance().getCurrentItem();
            if (item != null) {
                env.put("classId", item.mClassID);
                env.put("lessonId", item.mLessonID);
            }
        } catch (Exception ignored) {
            // the values are plain numbers and strings
        }
        return env.toString();
    }

    @Override
    public void getUser(WidgetView widgetView, BaseModule.OnWidgetCallback<String> callback) {
        JSONObject user = new JSONObject();
        OCSItemEntity item = OCSManager.getInstance().getCurrentItem();
        try {
            if (item != null) {
                user.put("userId", item.mUserID);
                user.put("userName", item.mUserName);
            }
        } catch (Exception ignored) {
            // the values are plain strings
        }
        callback.onResult(user.toString());
    }
}
