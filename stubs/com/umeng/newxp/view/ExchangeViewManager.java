/*
 * Stand-in for the Umeng app-exchange SDK's list filler (the SDK can't be had): with no apps to
 * offer, it leaves the list empty.
 */
package com.umeng.newxp.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.controller.XpListenersCenter;

public class ExchangeViewManager {

    public ExchangeViewManager(Context context, ExchangeDataService service) {
    }

    public void addView(ViewGroup parent, ListView list, XpListenersCenter.AdapterListener listener) {
    }
}
