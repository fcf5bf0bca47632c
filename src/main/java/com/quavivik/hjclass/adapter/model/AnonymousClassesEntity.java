/*
 * Holds a server reply with a string status, a message and content, where content carries a banner
 * URL and a list of class details. toString prints every field, including the nested content, for
 * logging.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

public class AnonymousClassesEntity implements Serializable{

	private static final long serialVersionUID = 1L;
    private String status;
    private String message;
    private AnoymousClassesBean content;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AnoymousClassesBean getContent() {
        return content;
    }

    public void setContent(AnoymousClassesBean content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "AnonymousClassesEntity [status=" + status + ", message="
                + message + ", content=" + content + "]";
    }

    /**
     * A non-static inner class, so each instance keeps a reference to an enclosing
     * AnonymousClassesEntity and can only be created through one; serializing it writes that
     * enclosing object too.
     */
    public class AnoymousClassesBean implements Serializable{

    	private static final long serialVersionUID = 1L;
    	private String banner_url;
        /**
         * Entries use the ClassDetail type shared with ClassModel.
         */
        private List<ClassModel.ClassDetail> class_list;

        public String getBanner_url() {
            return banner_url;
        }

        public void setBanner_url(String banner_url) {
            this.banner_url = banner_url;
        }

        public List<ClassModel.ClassDetail> getClass_list() {
            return class_list;
        }

        public void setClass_list(List<ClassModel.ClassDetail> class_list) {
            this.class_list = class_list;
        }

        @Override
        public String toString() {
            return "AnoymousClassesBean [banner_url=" + banner_url
                    + ", class_list=" + class_list + "]";
        }

    }

}
