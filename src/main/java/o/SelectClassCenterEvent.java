package o;

/** EventBus event: open the class-select centre with this prompt after the labels are chosen. */
public class SelectClassCenterEvent {
    public final String content;

    public SelectClassCenterEvent(String content) {
        this.content = content;
    }
}
