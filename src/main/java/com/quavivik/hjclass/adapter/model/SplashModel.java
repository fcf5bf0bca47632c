/*
 * Launch-screen response that carries its own status and message rather than extending BaseModel.
 * content pairs a time_span string with one SplashData, which gives the show window, a background
 * colour string and splash_url.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;

/**
 * 启动页model
 */

public class SplashModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int status;
    public String message;
    public Content content;

    public static class Content implements Serializable {
        private static final long serialVersionUID = 1L;
        public String time_span;
        public SplashData data;
    }

    public static class SplashData implements Serializable {
        private static final long serialVersionUID = 1L;

        public int id;
        public String show_begain_time;
        public String show_end_time;
        public String splash_background_color;
        public String splash_url;
    }
}
