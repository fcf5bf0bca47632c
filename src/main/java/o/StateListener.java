package o;

import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerAction;
import com.quavivik.ocs.player.djinni.TriggerActionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The states of a page's dynamic panels along the lesson's time, so that after a seek each panel
 * can be put back in the state it had then: every state change is recorded with the lesson time
 * (ms) it takes effect at.
 */
public class StateListener {
    private final PageInfo pageInfo;
    private final Map<String, String> initialStates = new HashMap<>();
    private final Map<String, List<Object[]>> changes = new LinkedHashMap<>();

    public StateListener(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    private static long now() {
        return PlaybackController.getInstance().getCurrentTime();
    }

    private void record(String panelId, long time, TriggerAction action) {
        List<Object[]> list = changes.get(panelId);
        if (list == null) {
            list = new ArrayList<>();
            changes.put(panelId, list);
        }
        list.add(new Object[]{time, action});
    }

    /** A panel shows its state at first. */
    public void onInitState(String panelId, String stateName) {
        initialStates.put(panelId, stateName);
    }

    /** A panel changed state by itself (the learner). */
    public void onStateChanged(String panelId, String stateName) {
        record(panelId, now(), changeState(panelId, stateName));
    }

    private static TriggerAction changeState(String panelId, String stateName) {
        return new TriggerAction(TriggerActionType.CHANGE_STATE, 0, panelId, new ArrayList<String>(),
                "", "", "", "", 0, "", stateName, "", "", "", "");
    }

    /** A state change that took effect now. */
    public void applyState(String panelId, TriggerAction action) {
        record(panelId, now(), action);
    }

    /** A delayed state change, told once its delay has passed and it took effect. */
    public void scheduleState(String panelId, TriggerAction action) {
        record(panelId, now(), action);
    }

    /** After a seek back: changes recorded after the time no longer hold. */
    public void seekTo(int time) {
        for (List<Object[]> list : changes.values()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if ((Long) list.get(i)[0] > time) {
                    list.remove(i);
                }
            }
        }
    }

    /**
     * The state each panel should be in at this time (its last recorded change), plus the state
     * changes of the segment trigger that is current.
     */
    public List<TriggerAction> collectActions(Trigger segmentTrigger, int time) {
        List<TriggerAction> actions = new ArrayList<>();
        for (Map.Entry<String, List<Object[]>> e : changes.entrySet()) {
            List<Object[]> list = e.getValue();
            TriggerAction last = null;
            long lastTime = Long.MIN_VALUE;
            for (Object[] c : list) {
                if ((Long) c[0] <= time && (Long) c[0] >= lastTime) {
                    last = (TriggerAction) c[1];
                    lastTime = (Long) c[0];
                }
            }
            if (last != null) {
                actions.add(last);
            } else if (initialStates.containsKey(e.getKey())) {
                actions.add(changeState(e.getKey(), initialStates.get(e.getKey())));
            }
        }
        if (segmentTrigger != null && segmentTrigger.getActionList() != null) {
            for (TriggerAction a : segmentTrigger.getActionList()) {
                if (a.getActionType() == TriggerActionType.CHANGE_STATE) {
                    actions.add(a);
                }
            }
        }
        return actions;
    }

    /** Entering the page: the panels start from their first states again. */
    public void prepare() {
        changes.clear();
    }

    public void clear() {
        changes.clear();
        initialStates.clear();
    }
}
