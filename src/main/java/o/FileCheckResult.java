package o;

/** The answer of a file check: whether it is downloaded (and where), its address, or why not. */
public class FileCheckResult {
    private final int code;
    private final String message;
    private final String url;
    private final boolean downloaded;
    private final String localPath;

    public FileCheckResult(int code, String message, String url, boolean downloaded, String localPath) {
        this.code = code;
        this.message = message;
        this.url = url;
        this.downloaded = downloaded;
        this.localPath = localPath;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public String getUrl() { return url; }
    public boolean isDownloaded() { return downloaded; }
    public String getLocalPath() { return localPath; }
}
