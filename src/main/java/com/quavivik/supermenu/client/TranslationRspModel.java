package com.quavivik.supermenu.client;

/** A sentence translation answer: status (0 is translated) and the translated text. */
public class TranslationRspModel {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
