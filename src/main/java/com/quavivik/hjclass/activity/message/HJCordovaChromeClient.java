package com.quavivik.hjclass.activity.message;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

/** The app's chrome client for its Cordova pages; the pages override progress and title callbacks. */
public class HJCordovaChromeClient extends CordovaChromeClient {

    public HJCordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
        super(cordova, view);
    }
}
