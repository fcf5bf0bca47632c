package common;

/** A file to download: its title, address, where it goes, its file name and type. */
public class DownloadRequest {

    public final String title;
    public final String url;
    public final String path;
    public final String fileName;
    public final String mimeType;

    public DownloadRequest(String title, String url, String path, String fileName, String mimeType) {
        this.title = title;
        this.url = url;
        this.path = path;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }
}
