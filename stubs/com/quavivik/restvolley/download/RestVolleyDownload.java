/*
 * Stand-in for the vendor's download library (restvolley), which can't be had: only the response
 * of a finished download that the app reads (if_, its headers ˏ, a header by name ˋ). Names as the
 * app's code uses them. common.FileDownloader does the download.
 */
package com.quavivik.restvolley.download;

import java.util.List;
import java.util.Map;

public class RestVolleyDownload {

    /** A finished download's response. */
    public static class if_ {
        public final ResponseHeaders ˏ;

        public if_(Map<String, List<String>> headers) {
            ˏ = new ResponseHeaders(headers);
        }
    }

    /** The response's headers. */
    public static class ResponseHeaders {
        private final Map<String, List<String>> headers;

        ResponseHeaders(Map<String, List<String>> headers) {
            this.headers = headers;
        }

        /** The first value of the header (the name's case does not matter), or null. */
        public String ˋ(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (name.equalsIgnoreCase(e.getKey()) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }
}
