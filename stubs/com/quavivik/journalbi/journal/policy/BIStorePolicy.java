/* Stand-in for the BI SDK's store policy (analytics SDK, which can't be had). */
package com.quavivik.journalbi.journal.policy;

public enum BIStorePolicy {
    DEFAULT
}
