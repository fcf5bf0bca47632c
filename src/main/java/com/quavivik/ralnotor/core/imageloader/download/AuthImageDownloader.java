/*
 * Image downloader for Universal Image Loader. URIs with the HTTP scheme go to the base
 * implementation, which prints a socket timeout and then rethrows it. Every other URI is opened as
 * an HttpsURLConnection that uses the delegating hostname verifier and the base class's connect
 * and read timeouts. Its stream is then buffered and wrapped in a FlushedInputStream.
 */
package com.quavivik.ralnotor.core.imageloader.download;

import android.content.Context;

import com.nostra13.universalimageloader.core.assist.FlushedInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import o.Logger3;

public class AuthImageDownloader extends BaseImageDownloader {
    public static final String CLASS_NAME = AuthImageDownloader.class.getName();

    public AuthImageDownloader(Context context) {
        super(context);
    }

    /**
     * The timeouts are stored in base-class fields that the HTTPS branch reads; the one-argument
     * constructor keeps the base defaults.
     */
    public AuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        Scheme scheme = Scheme.ofUri(imageUri);
        if (scheme == Scheme.HTTP) {
            try {
                return super.getStreamFromNetwork(imageUri, extra);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                throw e;
            }
        } else {
            URL url = null;
            HttpsURLConnection conn;

            try {
                url = new URL(imageUri);
            } catch (MalformedURLException e) {
                // A malformed URI is only logged, and the method then returns null instead of
                // throwing.
                Logger3.error(CLASS_NAME, e.getMessage());
            }
            if (url == null)
                return null;

            conn = (HttpsURLConnection) url.openConnection();
            // The verifier and both timeouts are set before connect(), because they have to be in
            // place before the request is made.
            conn.setHostnameVerifier(HOSTNAME_VERIFIER);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.connect();
            InputStream imageStream = conn.getInputStream();
            return new FlushedInputStream(new BufferedInputStream(imageStream));
        }
    }

    // Delegates to the platform's standard hostname check
    static final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    };
}
