// gen:ralnotor
package o;

public class FileCheckResult {
    public Object getCode() {
        return null;
    }
    public Object getLocalPath() {
        return null;
    }
    public int getMessage() {
        return 0;
    }
    public Object getUrl() {
        return null;
    }
    public boolean isDownloaded() {
        return false;
    }
}
