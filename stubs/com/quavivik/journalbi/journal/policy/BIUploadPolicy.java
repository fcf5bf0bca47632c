/* Stand-in for the BI SDK's upload policy (analytics SDK, which can't be had). */
package com.quavivik.journalbi.journal.policy;

public enum BIUploadPolicy {
    PER_30_SECONDS
}
