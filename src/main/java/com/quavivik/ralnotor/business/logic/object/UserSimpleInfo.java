/*
 * An immutable value: the constructor sets all three fields once, and the getters only return
 * them.
 */
package com.quavivik.ralnotor.business.logic.object;

/** A user's short info: id, nickname and account. */
public class UserSimpleInfo {
    private final int id;
    private final String nk;
    private final String acc;

    /**
     * Argument order is id, nickname, then account.
     */
    public UserSimpleInfo(int id, String nk, String acc) {
        this.id = id;
        this.nk = nk;
        this.acc = acc;
    }

    public int getId() { return id; }
    public String getNk() { return nk; }
    public String getAcc() { return acc; }
}
