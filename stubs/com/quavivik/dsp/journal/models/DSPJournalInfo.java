/* Stand-in for the DSP ad SDK's journal (ad analytics), which can't be had: one show/click/close record. */
package com.quavivik.dsp.journal.models;

import android.content.Context;

import com.quavivik.basejournal.models.ExtJsonData;

import java.util.LinkedHashMap;
import java.util.Map;

import o.ViewSize;

public class DSPJournalInfo {
    public final Map<String, Object> fields = new LinkedHashMap<>();

    public static class Builder {
        private final DSPJournalInfo info = new DSPJournalInfo();

        public Builder(Context context, long sid, String requestId, boolean isDefault, int aType) {
            info.fields.put("sid", sid);
            info.fields.put("request", requestId);
            info.fields.put("default", isDefault);
            info.fields.put("atype", aType);
        }

        private Builder set(String key, Object value) {
            info.fields.put(key, value);
            return this;
        }

        public Builder setActivityId(String v) {
            return set("activityId", v);
        }

        public Builder setCost(String v) {
            return set("cost", v);
        }

        public Builder setStrategyId(String v) {
            return set("strategyId", v);
        }

        public Builder setCreativeId(String v) {
            return set("creativeId", v);
        }

        public Builder setStrategyType(String v) {
            return set("strategyType", v);
        }

        public Builder setPosition(long v) {
            return set("position", v);
        }

        public Builder setViewSize(ViewSize v) {
            return set("viewSize", v.width + "x" + v.height);
        }

        public Builder setExtJsonData(ExtJsonData v) {
            return set("ext", v);
        }

        public DSPJournalInfo build() {
            return info;
        }
    }
}
