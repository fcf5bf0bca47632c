package o;

import java.util.List;

/** What the live room keeps between visits: the programme it was opened from, the rating's tags, the state flag. */
public class LiveCache {
    private static final LiveCache INSTANCE = new LiveCache();
    private volatile String programId;
    private volatile List<String> evaluateTags;
    private volatile boolean stateFlag;

    public static LiveCache getInstance() {
        return INSTANCE;
    }

    /** The content id of the programme the live was opened from (null: none). */
    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public List<String> getEvaluateTags() {
        return evaluateTags;
    }

    public void setEvaluateTags(List<String> tags) {
        evaluateTags = tags;
    }

    public boolean getStateFlag() {
        return stateFlag;
    }

    public void setStateFlag(boolean flag) {
        stateFlag = flag;
    }
}
