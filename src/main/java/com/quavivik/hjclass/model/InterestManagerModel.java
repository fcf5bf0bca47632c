package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.List;

/** The new-user interest guide: interest categories, their sub-interests and each one's push settings. */
public class InterestManagerModel implements Serializable {

    public List<BusniessInterestManager> data;

    /** One category row; type 1 shows the category header. */
    public static class BusniessInterestManager implements Serializable {
        public int type;
        public String interest_name;
        public List<SubInterestManagerObj> interest_manage;
    }

    /** A sub-interest with its icon and the pushes the user gets when choosing it. */
    public static class SubInterestManagerObj implements Serializable {
        public String interest_name;
        public String interest_icon;
        public List<PushObj> interest_push;
    }

    /** One push subscription of an interest. */
    public static class PushObj implements Serializable {
        public String push_id;
        public String push_name;
    }
}
