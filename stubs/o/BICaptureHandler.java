/* Stand-in for the BI SDK's capture handler (analytics SDK, which can't be had): a captured entry goes to the store. */
package o;

import com.quavivik.bisdk.api.model.BIJournalData;

import common.JournalCaptureHandler;
import common.TaskCounter;

public class BICaptureHandler extends JournalCaptureHandler<BIJournalData> {
    private final BIStoreSpace mStoreSpace;

    public BICaptureHandler(TaskCounter counter, BIStoreSpace storeSpace) {
        super(counter);
        mStoreSpace = storeSpace;
    }

    @Override
    protected void onCapture(BIJournalData data) {
        mStoreSpace.store(data);
    }
}
