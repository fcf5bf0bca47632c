package com.quavivik.pay.api.model.h5;

import java.io.Serializable;
import java.util.TreeMap;

/** A web pay page: its address, the form posted to it and the address it returns to. */
public class H5OrderInfo implements Serializable {
    private String url;
    private TreeMap<String, Object> formData;
    private String redirectUrl;

    public static class Builder {
        private final H5OrderInfo info = new H5OrderInfo();

        public Builder(String url) {
            info.url = url;
        }

        public Builder setFormData(TreeMap<String, Object> formData) {
            info.formData = formData;
            return this;
        }

        public Builder setRedirectUrl(String redirectUrl) {
            info.redirectUrl = redirectUrl;
            return this;
        }

        public H5OrderInfo build() {
            return info;
        }
    }
}
