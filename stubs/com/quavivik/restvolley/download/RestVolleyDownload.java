/*
 * Stand-in for the vendor's download library (restvolley), which can't be had: the response of a
 * finished download that the app reads (Response, its headers, a header by name get) and a download
 * told to a listener (download with DownloadListener). common.FileDownloader does the download.
 */
package com.quavivik.restvolley.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Headers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import common.FileDownloader;

public class RestVolleyDownload {

    /** What a download tells: started, done (the file, its HTTP code and headers) or failed. */
    public interface DownloadListener {
        void onDownloadStart(String url);

        void onDownloadSuccess(String url, File file, int code, Headers headers);

        void onDownloadFailure(String url, Exception e, int code, Headers headers);

        void onDownloadProgress(String url, long total, long count, File file, int code, Headers headers);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Downloads the address into the file (its folder made) off the main thread; the listener hears on the main thread. */
    public static void download(Context context, final String url, final String path, final DownloadListener listener) {
        listener.onDownloadStart(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(path);
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                final Response rsp = FileDownloader.download(url, path);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rsp == null) {
                            listener.onDownloadFailure(url, new IOException("download failed: " + url), -1, null);
                            return;
                        }
                        Headers.Builder headers = new Headers.Builder();
                        for (Map.Entry<String, List<String>> e : rsp.headers.headers.entrySet()) {
                            if (e.getKey() != null) {
                                for (String value : e.getValue()) {
                                    headers.add(e.getKey(), value);
                                }
                            }
                        }
                        listener.onDownloadSuccess(url, file, 200, headers.build());
                    }
                });
            }
        }, "RestVolleyDownload").start();
    }

    /** A finished download's response. */
    public static class Response {
        public final ResponseHeaders headers;

        public Response(Map<String, List<String>> headers) {
            this.headers = new ResponseHeaders(headers);
        }
    }

    /** The response's headers. */
    public static class ResponseHeaders {
        private final Map<String, List<String>> headers;

        ResponseHeaders(Map<String, List<String>> headers) {
            this.headers = headers;
        }

        /** The first value of the header (the name's case does not matter), or null. */
        public String get(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (name.equalsIgnoreCase(e.getKey()) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }
}
