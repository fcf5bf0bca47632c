package o;

/** Something done to a file of the live classroom (e.g. "GroupFilePic": a group picture saved to the gallery). */
public class FileEvent {
    public final String type;
    public final String url;
    public final boolean isBreak;
    public final String extra;

    public FileEvent(String type, String url, boolean isBreak, String extra) {
        this.type = type;
        this.url = url;
        this.isBreak = isBreak;
        this.extra = extra;
    }
}
