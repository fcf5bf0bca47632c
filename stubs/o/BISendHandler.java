/* Stand-in for the BI SDK's upload sender (the analytics upload backend is an outside service): nothing is uploaded; what it is handed is kept in memory. */
package o;

import android.content.Context;

import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.journalbi.journal.policy.BIUploadPolicy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import common.TaskCounter;

public class BISendHandler {
    private static final List<BIJournalData> HANDED = new CopyOnWriteArrayList<>();

    public BISendHandler(Context context, TaskCounter counter, BIUploadPolicy policy, Object listener) {
    }

    public void send(BIJournalData data) {
        HANDED.add(data);
    }

    public static List<BIJournalData> handed() {
        return HANDED;
    }
}
