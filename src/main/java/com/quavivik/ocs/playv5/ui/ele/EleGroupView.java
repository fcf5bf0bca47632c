package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.widget.RelativeLayout;

import o.ElementEvents;

/** A named group of elements of a layer; a summary element shows one group or another. */
public class EleGroupView extends RelativeLayout implements ElementEvents.ViewIdHolder {
    private String viewId;

    public EleGroupView(Context context) {
        super(context);
    }

    @Override
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public String getViewId() {
        return viewId;
    }
}
