package o;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/** Which process of the app this is: the main one (named as the package) or a service one (package:name). */
public class ProcessUtils {

    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    public static boolean isServiceProcess(Context context) {
        return getProcessName(context).startsWith(context.getPackageName() + ":");
    }
}
