package o;

/** The live room opens the evaluation when the control bar's evaluate button is tapped. */
public interface LiveOrientationListener {
    void onEvaluateAction();
}
