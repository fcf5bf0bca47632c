/*
 * Stands in for Apache Cordova 3.x (org.apache.cordova, the web-view container the app embeds;
 * that version is not served on Maven Central): a plain WebView with the app-facing members the
 * screens call, no plugins.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);

    Activity getActivity();

    Object onMessage(String id, Object data);

    ExecutorService getThreadPool();
}
