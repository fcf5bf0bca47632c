package com.quavivik.ralnotor.business.person.object;

/** Whether a user has settled in as a seller (teacher), so that his live data detail can be seen. */
public class IsSellerResVo {
    private boolean settledIn;

    public IsSellerResVo(boolean settledIn) {
        this.settledIn = settledIn;
    }

    public boolean isSettledIn() {
        return settledIn;
    }
}
