package o;

/** The live-lesson calendar moved off today (show the "back to today" button) or back onto it. */
public class ShowBackTodayEvent {
    public final boolean isShowBackToday;

    public ShowBackTodayEvent(boolean showBackToday) {
        this.isShowBackToday = showBackToday;
    }
}
