/*
 * Asks the ActivityManager whether this app's process is in the foreground and whether a given
 * activity class is on top of the front task. It keeps only the application context, so a helper
 * may outlive the screen it was made from.
 */
package o;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Whether the app is in the foreground (its process has foreground importance). */
public final class AppStateHelper {
    private final Context context;

    private AppStateHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppStateHelper from(Context context) {
        return new AppStateHelper(context);
    }

    public boolean isForeground() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list both read as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // Only the process named exactly like the package counts, so a process with another
            // name never matches; the first match decides.
            if (p.processName.equals(context.getPackageName())) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** Whether the app's top screen is the named activity (class name). */
    @SuppressWarnings("deprecation")
    public boolean isActivityOnTop(String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the front task is asked for; a null or empty list, or a task with no top activity,
        // gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && tasks.get(0).topActivity.getClassName().equals(className);
    }
}
