package common;

/** The answer to a lesson's download-permission request: code 0 allows; the lesson's list position. */
public interface PermissionCallback {
    void handlePermissionCode(int code, int lessonPosition);
}
