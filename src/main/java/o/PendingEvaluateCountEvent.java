package o;

/** EventBus event: how many finished live lessons wait for the user's evaluation (the 待评价 tab's number). */
public class PendingEvaluateCountEvent {

    public final int count;

    public PendingEvaluateCountEvent(int count) {
        this.count = count;
    }
}
