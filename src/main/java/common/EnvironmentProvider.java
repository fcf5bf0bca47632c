/*
 * Supplies the app's context, version, channel, user agent and service environment from one shared
 * instance. The version is read from the package manager on every call, and the user agent is
 * built from it.
 */
package common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.hjclass.MainApplication;

/** The app's environment for the SDK modules: its context, version, channel, user agent and service environment. */
public class EnvironmentProvider {

    private static final EnvironmentProvider INSTANCE = new EnvironmentProvider();

    public static EnvironmentProvider getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return MainApplication.getContext();
    }

    public String getAppVersion() {
        Context c = getContext();
        try {
            String v = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
            // A missing version name and a failed package lookup both give an empty string rather
            // than null.
            return v == null ? "" : v;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The distribution channel; the build names none. */
    public String getChannel() {
        return "";
    }

    public HJEnvironment getEnvironment() {
        return HJEnvironment.ENV_RELEASE;
    }

    public String getUserAgent() {
        String system = System.getProperty("http.agent");
        // With system agent A and version V the result is "A HJApp/V"; with no system agent it
        // starts at "HJApp/".
        return (system == null ? "" : system + " ") + "HJApp/" + getAppVersion();
    }
}
