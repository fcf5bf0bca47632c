package o;

/** EventBus event: the lesson page opens batch download, so its player pauses. */
public class DownloadEvent {
}
