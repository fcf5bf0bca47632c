package o;

public class MicPermissionLauncher {
    private static final MicPermissionLauncher INSTANCE = new MicPermissionLauncher();
    public Object getController() {
        return null;
    }
    public static o.MicPermissionLauncher getInstance() {
        return INSTANCE;
    }
}
