/*
 * Each public call queues a task on one shared background thread. The task opens a connection with
 * a connect and read limit, reads the whole answer as UTF-8 text, and passes the status, result
 * and failure reason to deliver. The word and split look-ups hand back the raw text, while the
 * translation is parsed with Gson into TranslationRspModel.
 */
package com.quavivik.supermenu.client;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import common.ApiUrls;
import common.ResponseCallback2;

/**
 * The dictionary service on the API host: word look-up (GET dict/word), Japanese phrase split
 * (GET dict/split) and sentence translation (POST dict/translate). Answers come back on the main
 * thread; a time-out fails with status -1 and request id DefaultDictRequest.NET_WORK_ERROR.
 */
public class API {

    private static final int TIMEOUT = 10000;
    /**
     * There is one thread, so requests run one after another in the order made, and a slow one
     * holds back the rest.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Each value is percent-encoded into the URL: word "a b" becomes "word=a%20b".
     */
    public static void translateWord(Context context, String fromLang, String toLang, String word,
                                     ResponseCallback2<String> callback) {
        get(ApiUrls.API_URL + "dict/word?from=" + Uri.encode(fromLang) + "&to=" + Uri.encode(toLang)
                + "&word=" + Uri.encode(word), callback);
    }

    /**
     * Builds the URL the same way as translateWord, with the sentence added as a fourth encoded
     * parameter.
     */
    public static void splitWord(Context context, String fromLang, String toLang, String word, String sentence,
                                 ResponseCallback2<String> callback) {
        get(ApiUrls.API_URL + "dict/split?from=" + Uri.encode(fromLang) + "&to=" + Uri.encode(toLang)
                + "&word=" + Uri.encode(word) + "&sentence=" + Uri.encode(sentence), callback);
    }

    public static void postTranslate(final String text, final String lang,
                                     final ResponseCallback2<TranslationRspModel> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                TranslationRspModel model = null;
                String reason = null;
                try {
                    HttpURLConnection c = open(ApiUrls.API_URL + "dict/translate");
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = c.getOutputStream()) {
                        // The form body is written and the stream closed before the status is
                        // read.
                        out.write(("text=" + Uri.encode(text) + "&lang=" + Uri.encode(lang)).getBytes("UTF-8"));
                    }
                    code = c.getResponseCode();
                    // Error answers are parsed too, so a model can arrive with a non-200 code and
                    // go to onFail.
                    model = new Gson().fromJson(read(c), TranslationRspModel.class);
                } catch (IOException | RuntimeException e) {
                    // A timeout gives the fixed NET_WORK_ERROR reason; any other failure gives the
                    // exception's text.
                    reason = e instanceof SocketTimeoutException ? DefaultDictRequest.NET_WORK_ERROR : String.valueOf(e);
                }
                deliver(callback, code, model, reason);
            }
        });
    }

    private static void get(final String url, final ResponseCallback2<String> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body = null;
                String reason = null;
                try {
                    HttpURLConnection c = open(url);
                    code = c.getResponseCode();
                    // The body text is passed on unchanged, with no parsing.
                    body = read(c);
                } catch (IOException e) {
                    reason = e instanceof SocketTimeoutException ? DefaultDictRequest.NET_WORK_ERROR : String.valueOf(e);
                }
                deliver(callback, code, body, reason);
            }
        });
    }

    private static <T> void deliver(final ResponseCallback2<T> callback, final int code, final T data,
                                    final String reason) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Success needs status 200 and a non-null result; headers are always empty and the
                // elapsed time is reported as 0.
                if (code == 200 && data != null) {
                    callback.onSuccess(code, data, Collections.<String, String>emptyMap(), false, 0, null);
                } else {
                    callback.onFail(code, data, Collections.<String, String>emptyMap(), false, 0, reason);
                }
            }
        });
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Both connecting and each read wait at most TIMEOUT, 10 000 ms.
        c.setConnectTimeout(TIMEOUT);
        c.setReadTimeout(TIMEOUT);
        return c;
    }

    private static String read(HttpURLConnection c) throws IOException {
        // A status of 400 or above reads the error stream, which may be null, in which case the
        // text is empty.
        InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream i = in) {
                byte[] buf = new byte[4096];
                for (int n; (n = i.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
        }
        // The text is always decoded as UTF-8, whatever charset the answer names.
        return out.toString("UTF-8");
    }
}
