// gen:ralnotor
package o;

public class MicPermissionLauncher {
    private static final MicPermissionLauncher INSTANCE = new MicPermissionLauncher();
    public boolean getController() {
        return false;
    }
    public static o.MicPermissionLauncher getInstance() {
        return INSTANCE;
    }
}
