package o;

import com.quavivik.ralnotor.live.flow.model.FlowModel;

/**
 * The live's floating ("flow") window state: the group whose live runs minimised and the model it
 * shows (status, cover picture). One at a time.
 */
public final class FlowManager {
    public static final FlowManager instance = new FlowManager();

    private FlowModel current;

    private FlowManager() {
    }

    /** Publishes the flow of a group: the new model replaces the one shown. */
    public synchronized void updateFlow(FlowModel model) {
        current = model;
    }

    public synchronized FlowModel getFlow() {
        return current;
    }

    /** The group of the flow shown, 0 when there is none. */
    public synchronized long getCurrentGroupId() {
        return current == null ? 0 : current.getGroupId();
    }

    public synchronized boolean isCurrentGroup(long groupId) {
        return current != null && current.getGroupId() == groupId;
    }

    /** Closes the flow window. */
    public synchronized void reset() {
        current = null;
    }
}
