package com.quavivik.ralnotor.business.tgroup.widget.object;

/** What users a page asks for: type "inLive", the users in the live room. */
public class WidgetUserOptions {
    public enum TYPE {
        IN_LIVE("inLive");

        private final String type;

        TYPE(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
