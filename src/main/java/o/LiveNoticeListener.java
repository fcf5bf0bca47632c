package o;

/** The control bar's reward button: the live room opens its props panel. */
public interface LiveNoticeListener {
    void onRewardAction();
}
