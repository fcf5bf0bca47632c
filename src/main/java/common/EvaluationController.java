package common;

import shared.RecordViewManager;

/** Told when a reading's result card is closed or dismissed: its element shows its score again. */
public class EvaluationController {
    private static final EvaluationController INSTANCE = new EvaluationController();

    public static EvaluationController getInstance() {
        return INSTANCE;
    }

    public void onResultClose() {
        RecordViewManager.getInstance().dismiss();
    }

    public void onResultDismiss() {
        RecordViewManager.getInstance().dismiss();
    }
}
