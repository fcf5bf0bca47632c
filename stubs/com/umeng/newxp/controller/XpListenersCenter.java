/* Stand-in for the Umeng app-exchange SDK's listener types (the SDK can't be had). */
package com.umeng.newxp.controller;

import android.view.View;

import com.umeng.newxp.Promoter;

public class XpListenersCenter {

    public enum FitType {
        BROWSE, OPEN, PHONE, DOWNLOAD, NEW
    }

    public interface AdapterListener {
        void onFitType(View view, Promoter promoter, FitType type);
    }
}
