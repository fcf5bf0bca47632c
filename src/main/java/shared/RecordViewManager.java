package shared;

import java.util.ArrayList;
import java.util.List;

/** The oral elements whose result card is on screen; dismiss() tells them the card has gone. */
public class RecordViewManager {
    private static final RecordViewManager INSTANCE = new RecordViewManager();
    private final List<RecordViewCallback> attached = new ArrayList<>();

    public static RecordViewManager getInstance() {
        return INSTANCE;
    }

    public void attach(RecordViewCallback view) {
        if (!attached.contains(view)) {
            attached.add(view);
        }
    }

    public void remove(RecordViewCallback view) {
        attached.remove(view);
    }

    public void clear() {
        attached.clear();
    }

    public void dismiss() {
        for (RecordViewCallback v : new ArrayList<>(attached)) {
            v.onActivate();
        }
        attached.clear();
    }
}
