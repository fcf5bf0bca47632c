package o;

/** The rating dialog of the live room, and whether the programme is the one already rated. */
public interface LiveRestListener {
    void onStartRatingDialog();

    boolean isSameProgram();
}
