package o;

/** A refresh of the live room: two values (e.g. the media info and the activity info). */
public class RefreshEvent {
    private final Object first;
    private final Object second;

    public RefreshEvent(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }
}
