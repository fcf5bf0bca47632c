package o;

/** What a share popup shares: title, text, picture, link, and extra info (JSON text) for the report. */
public class ShareInfo {
    public String title;
    public String content;
    public String imgUrl;
    public String shareUrl;
    public Object extraInfo;
}
