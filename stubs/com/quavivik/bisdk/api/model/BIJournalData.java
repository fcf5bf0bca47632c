/* Stand-in for the BI SDK's journal entry (analytics SDK, which can't be had): one event and its extra data. */
package com.quavivik.bisdk.api.model;

import java.io.Serializable;

public class BIJournalData implements Serializable {
    private final String mEventID;
    private final String mExtraData;

    public BIJournalData(String eventID, String extraData) {
        mEventID = eventID;
        mExtraData = extraData;
    }

    public String getEventID() {
        return mEventID;
    }

    public String getExtraData() {
        return mExtraData;
    }
}
