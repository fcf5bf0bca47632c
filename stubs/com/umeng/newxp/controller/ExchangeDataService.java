/* Stand-in for the Umeng app-exchange SDK's data service (the SDK can't be had): it has no apps to offer. */
package com.umeng.newxp.controller;

public class ExchangeDataService {
    public final String slotId;

    public ExchangeDataService(String slotId) {
        this.slotId = slotId;
    }
}
