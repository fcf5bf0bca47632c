/* Stand-in for the account SDK's passport API (the sign-in service can't be had): its settings. */
package com.quavivik.account.api;

public class AccountSDKAPI {

    private static final AccountSDKAPI INSTANCE = new AccountSDKAPI();
    private boolean openCDN;

    public static AccountSDKAPI getInstance() {
        return INSTANCE;
    }

    public void setOpenCDN(boolean openCDN) {
        this.openCDN = openCDN;
    }
}
