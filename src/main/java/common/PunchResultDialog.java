package common;

import android.content.Context;

import com.quavivik.hjclass.adapter.model.MainPunchEntity;
import com.quavivik.hjclass.widgets.MyClassPunchDialog;

/** The punch result: the class punch dialog (widgets.MyClassPunchDialog) showing a task-card answer. */
public class PunchResultDialog extends MyClassPunchDialog {

    public PunchResultDialog(Context context, MainPunchEntity entity) {
        super(context);
        setPunchData(entity);
    }

    public void update(MainPunchEntity entity) {
        setPunchData(entity);
    }

    /** Stops the dialog's counter animations (when it is dismissed). */
    public void reset() {
        stopAnimations();
    }
}
