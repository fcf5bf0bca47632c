/*
 * Holds a parsed answer: a status and message around a content block that carries the pick limit
 * and the category list.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of anonymous/categorylist: the categories a new user may pick (at most select_num).
 * status is text ("0" is success).
 */
public class AnonymousCategoryEntity implements Serializable {
    /**
     * Unlike in BaseModel, status here is a String, so it has to be compared as text.
     */
    private String status;
    private String message;
    private AnonymousCategoryBean content;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public AnonymousCategoryBean getContent() {
        return content;
    }

    public static class AnonymousCategoryBean implements Serializable {
        private int select_num;
        private List<AnonymousCategoryDetailBean> category_list;

        public int getSelect_num() {
            return select_num;
        }

        public List<AnonymousCategoryDetailBean> getCategory_list() {
            return category_list;
        }
    }

    public static class AnonymousCategoryDetailBean implements Serializable {
        private String category_id;
        private String category_name;
        private String icon_url;
        /**
         * The only field with a setter, so it can change after parsing while the other fields can
         * only be read.
         */
        private boolean selected;

        public String getCategory_id() {
            return category_id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
