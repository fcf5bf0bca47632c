package o;

public class PermissionCallback {
    public void permissionDenied() {}
    public void permissionGranted() {}
}
