/*
 * Builds analytics events step by step: buildEvent starts an Event, addExtData appends key and
 * value pairs in call order, and commit hands them to BIUtils.onEvent as two parallel arrays.
 */
package com.quavivik.account.bi;

import android.content.Context;

import com.quavivik.bi.utils.BIUtils;

import java.util.ArrayList;
import java.util.List;

/** The account SDK's analytics events, recorded through BIUtils when committed. */
public class AccountBIHelper {

    private static final AccountBIHelper INSTANCE = new AccountBIHelper();

    public static AccountBIHelper getInstance() {
        return INSTANCE;
    }

    public Event buildEvent(Context context, String name) {
        return new Event(context, name);
    }

    /** One event being built: its name and extra data. */
    public static class Event {
        private final Context context;
        private final String name;
        /**
         * Parallel lists, so the i-th key goes with the i-th value; a key added twice ends as one
         * entry holding the later value.
         */
        private final List<String> keys = new ArrayList<>();
        private final List<String> values = new ArrayList<>();

        Event(Context context, String name) {
            this.context = context;
            this.name = name;
        }

        public Event addExtData(String key, String value) {
            keys.add(key);
            values.add(value);
            return this;
        }

        /**
         * Each call records the event again, with all pairs added so far.
         */
        public void commit() {
            BIUtils.onEvent(context, name, keys.toArray(new String[0]), values.toArray(new String[0]));
        }
    }
}
