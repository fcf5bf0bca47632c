package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

/** What a class's extension (延期) offers: the days to choose, the reasons, the notes, and the user's study coins. */
public class ExtensionInfoEntity extends BaseModel {
    private ExtensionInfoBean content;

    public ExtensionInfoBean getContent() {
        return content;
    }

    public static class ExtensionInfoBean implements Serializable {
        private String class_name;
        private String class_expired_date;
        private String hj_credit;
        private String contact_365;
        private List<String> class_delay_day;
        private List<String> class_delay_info;
        private List<String> class_delay_reason;

        public String getClass_name() {
            return class_name;
        }

        /** "yyyy-MM-dd". */
        public String getClass_expired_date() {
            return class_expired_date;
        }

        /** The user's study-coin balance. */
        public String getHj_credit() {
            return hj_credit;
        }

        /** The customer-service page, given when no more extension is possible. */
        public String getContact_365() {
            return contact_365;
        }

        public List<String> getClass_delay_day() {
            return class_delay_day;
        }

        public List<String> getClass_delay_info() {
            return class_delay_info;
        }

        public List<String> getClass_delay_reason() {
            return class_delay_reason;
        }
    }
}
