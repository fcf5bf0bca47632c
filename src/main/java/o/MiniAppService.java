package o;

import android.app.Activity;
import android.content.Context;

/** Opens WeChat mini programs and the official account's subscribe page (registered with ServiceLocator by the WeChat module). */
public interface MiniAppService {
    void openMiniProgram(Context context, String accountId, String pagePath);

    void setSubscribeListener(OnSubscribeListener listener);

    /** Opens the subscribe page; the user comes back to the given screen with the group id, source id and source type. */
    void openSubscribePage(Activity activity, Class<? extends Activity> backTo, String groupId, String sourceId, String sourceType);
}
