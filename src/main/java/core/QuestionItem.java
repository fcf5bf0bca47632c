package core;

/** A question page: its pager position, page index, page type and the time (ms) playback pauses at. */
public class QuestionItem {
    private final int position;
    private final int index;
    private final int type;
    private final long pausePos;

    public QuestionItem(int position, int index, int type, long pausePos) {
        this.position = position;
        this.index = index;
        this.type = type;
        this.pausePos = pausePos;
    }

    public long getPausePos() {
        return pausePos;
    }
}
