package o;

/** A refresh of the live room: two values (e.g. the media info and the activity info). */
public class RefreshEvent {
    private Object first;
    private Object second;
    private final boolean ended;
    private boolean lecture;

    /** An event filled by its setters: the media info, the activity info, whether I lecture. */
    public RefreshEvent() {
        this(null, null, false);
    }

    public void setMediaInfo(Object mediaInfo) {
        first = mediaInfo;
    }

    public void setActivityInfo(com.ralnotor.module.group.ActivityInfo activityInfo) {
        second = activityInfo;
    }

    public void setLecture(boolean lecture) {
        this.lecture = lecture;
    }

    public boolean isLecture() {
        return lecture;
    }

    public RefreshEvent(Object first, Object second) {
        this(first, second, false);
    }

    /** @param ended the live class has ended */
    public RefreshEvent(Object first, Object second, boolean ended) {
        this.first = first;
        this.second = second;
        this.ended = ended;
    }

    public boolean isEnded() {
        return ended;
    }

    /** The activity info among the two values, or null. */
    public com.ralnotor.module.group.ActivityInfo getInfo() {
        if (second instanceof com.ralnotor.module.group.ActivityInfo) return (com.ralnotor.module.group.ActivityInfo) second;
        if (first instanceof com.ralnotor.module.group.ActivityInfo) return (com.ralnotor.module.group.ActivityInfo) first;
        return null;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }
}
