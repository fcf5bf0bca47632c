package o;

/** One permission's answer, as RxPermissions emits it. */
public class PermissionResult {
    public final String name;
    public final boolean granted;
    /** Denied, and the system would still show its dialog again (not "don't ask again"). */
    public final boolean shouldShowRationale;

    public PermissionResult(String name, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }
}
