package o;

public class EvaluateContentManager {
    private static final EvaluateContentManager INSTANCE = new EvaluateContentManager();
    public String getContentId() {
        return null;
    }
    public static o.EvaluateContentManager getInstance() {
        return INSTANCE;
    }
    public void setPopDismissed(boolean a0) {}
}
