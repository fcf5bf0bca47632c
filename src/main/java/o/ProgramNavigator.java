package o;

import android.app.Activity;

/** Opens one programme (its content page) by content id (a service registered in ServiceLocator). */
public interface ProgramNavigator {
    void openProgram(Activity activity, String contentId);
}
