package shared;

import common.LayoutHelper;
import common.OCSManager;
import core.TriggerEngine;

import java.util.Map;

/**
 * Keeps what the learner did with the elements of the lesson being played (the trigger engine's
 * variables) in the learner's records of the lesson.
 */
public class ElementDataManager {
    private static final ElementDataManager INSTANCE = new ElementDataManager();

    public static ElementDataManager getInstance() {
        return INSTANCE;
    }

    public void save() {
        if (OCSManager.getInstance().getCurrentItem() == null) {
            return;
        }
        String prefix = OCSManager.getInstance().getStudyId() + "var_";
        for (Map.Entry<String, String> e : TriggerEngine.getInstance().getVariables().entrySet()) {
            LayoutHelper.putString(prefix + e.getKey(), e.getValue());
        }
    }
}
