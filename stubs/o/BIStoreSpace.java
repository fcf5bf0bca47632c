/* Stand-in for the BI SDK's journal store (analytics SDK, which can't be had): an entry is handed straight on to the sender. */
package o;

import android.content.Context;

import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.journalbi.journal.policy.BIStorePolicy;

import common.TaskCounter;

public class BIStoreSpace {
    private final BISendHandler mSendHandler;

    public BIStoreSpace(Context context, TaskCounter counter, BIStorePolicy policy, BISendHandler sendHandler) {
        mSendHandler = sendHandler;
    }

    public void store(BIJournalData data) {
        mSendHandler.send(data);
    }
}
