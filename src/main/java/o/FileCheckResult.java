package o;

public class FileCheckResult {
    public int getCode() {
        return 0;
    }
    public Object getLocalPath() {
        return null;
    }
    public java.lang.String getMessage() {
        return null;
    }
    public java.lang.String getUrl() {
        return null;
    }
    public boolean isDownloaded() {
        return false;
    }
}
