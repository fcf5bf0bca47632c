package o;

import android.app.Activity;

/** Shows a group's whole programme list over the live room (a service registered in ServiceLocator). */
public interface ProgramListPopHelper {
    void show(Activity activity, int groupId);
}
