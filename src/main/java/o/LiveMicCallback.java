package o;

/** What the quiz panel tells the live room: a card arrived, and my answer was right (for the flower reward). */
public interface LiveMicCallback {
    void receiveAnswer();

    void answerSuccess(int groupId);
}
