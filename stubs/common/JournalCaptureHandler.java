/* Stand-in for the journal SDK's capture handler (base journal SDK, which can't be had): reads the journal entry of a capture Intent and passes it on, counted as a task. */
package common;

import android.content.Intent;

import java.io.Serializable;

public abstract class JournalCaptureHandler<DATA extends Serializable> {
    protected final TaskCounter mTaskCounter;

    protected JournalCaptureHandler(TaskCounter counter) {
        mTaskCounter = counter;
    }

    @SuppressWarnings("unchecked")
    public void handle(int startId, Intent intent, String dataExtraKey) {
        Serializable data = intent.getSerializableExtra(dataExtraKey);
        if (data == null) {
            return;
        }
        mTaskCounter.increase();
        try {
            onCapture((DATA) data);
        } finally {
            mTaskCounter.decrease();
        }
    }

    protected abstract void onCapture(DATA data);

    public void release() {
    }
}
