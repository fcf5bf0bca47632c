/*
 * Serializable membership state with mentee id, a hasMember flag, and an entrance link with member
 * and non-member images.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;

public class VIPInfoBean implements Serializable {

    public int menteeId;

    /**
     * true 是会员
     */
    public boolean hasMember;

    public EntranceBean entrance;

    public static class EntranceBean implements Serializable {
        public String link;
        public String memberImg;
        public String nonMemberImg;
    }
}
