package o;

/**
 * The live's evaluation state on this client: whether the user has stayed long enough to evaluate
 * (reach condition), whether he has evaluated, and whether the evaluate tip is still to be shown
 * (once, until it has been shown); the live content to evaluate, whether an evaluation is under way and
 * whether the rating dialog is showing.
 */
public final class EvaluateManager {
    private static final EvaluateManager INSTANCE = new EvaluateManager();
    private volatile boolean reachCondition;
    private volatile boolean evaluated;
    private volatile boolean tipToShow = true;
    private volatile String contentId;
    private volatile boolean evaluating;
    private volatile boolean showing;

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

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public boolean isEvaluating() {
        return evaluating;
    }

    public void setEvaluating(boolean evaluating) {
        this.evaluating = evaluating;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }
}
