package o;

/**
 * The live's evaluation state on this client: whether the user has stayed long enough to evaluate
 * (reach condition), whether he has evaluated, and whether the evaluate tip is still to be shown
 * (once, until it has been shown).
 */
public final class EvaluateManager {
    private static final EvaluateManager INSTANCE = new EvaluateManager();
    private volatile boolean reachCondition;
    private volatile boolean evaluated;
    private volatile boolean tipToShow = true;

    public static EvaluateManager getInstance() {
        return INSTANCE;
    }

    public boolean isReachCondition() {
        return reachCondition;
    }

    public void setReachCondition(boolean reach) {
        reachCondition = reach;
    }

    public boolean isEvaluated() {
        return evaluated;
    }

    public void setEvaluated(boolean evaluated) {
        this.evaluated = evaluated;
    }

    public boolean shouldShowEvaluateTip() {
        return tipToShow;
    }

    /** Whether the tip is still to be shown; false once it has been. */
    public void setTipShown(boolean toShow) {
        tipToShow = toShow;
    }
}
