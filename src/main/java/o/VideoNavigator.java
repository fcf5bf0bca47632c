package o;

import android.app.Activity;

/** Opens a programme's video by content id at a start position in ms (a service registered in ServiceLocator). */
public interface VideoNavigator {
    void openVideo(Activity activity, String contentId, String from, int position);
}
