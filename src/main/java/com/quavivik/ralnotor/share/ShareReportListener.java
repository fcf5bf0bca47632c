/*
 * Turns share-flow callbacks into EventTracker events: a success event 300001, a failure event
 * 300002, both under 3000, and a click_sharechannel event. Each callback builds the same kind of
 * string map through buildParams and commits it in one chained call. The optional extra map is
 * read anew on every event, so the same extra fields travel with every report.
 */
package com.quavivik.ralnotor.share;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import o.EventTracker;
import o.ShareContent;
import o.ShareListener;

public class ShareReportListener implements ShareListener {

    private Context context;

    /**
     * The caller's map is kept by reference and iterated at each event, so entries changed after
     * setExtraParams show up in later reports.
     */
    private Map<String, Object> extraParams;

    public ShareReportListener(Context context) {
        this.context = context;
    }

    /**
     * set extra statistics params
     */
    public void setExtraParams(Map<String, Object> params) {
        extraParams = params;
    }


    /**
     * statistics code 300001  3000
     */
    @Override
    public void onShareSuccess(ShareContent content, String channel, boolean isTempLink) {
        // The context given to the constructor is used for every event, so the listener reports
        // against that context for as long as it lives.
        HashMap<String, String> params = buildParams(content, channel, isTempLink);
        EventTracker.getInstance()
                .event(context, "300001", "3000")
                .params(params)
                .commit();
    }

    /**
     * statistics code  click_sharechannel
     */
    @Override
    public void onShareClick(ShareContent content, String channel, boolean isTempLink) {
        HashMap<String, String> params = buildParams(content, channel, isTempLink);
        EventTracker.getInstance()
                .event(context, "click_sharechannel")
                .params(params)
                .commit();
    }

    /**
     * statistics code 300002  3000
     */
    @Override
    public void onShareFailed(ShareContent content, String channel, boolean isTempLink) {
        HashMap<String, String> params = buildParams(content, channel, isTempLink);
        EventTracker.getInstance()
                .event(context, "300002", "3000")
                .params(params)
                .commit();
    }

    private HashMap<String, String> buildParams(ShareContent content, String channel, boolean isTempLink) {
        HashMap<String, String> params = new HashMap<>();
        // A temporary link is always reported as platform "copylink", whatever channel was passed
        // in.
        params.put("platform", isTempLink ? "copylink" : channel);
        if (content != null) {
            // A null content object leaves out the link key, while a null link still adds the key
            // with a null value.
            params.put("link", content.link);
        }
        if (extraParams != null) {
            // Extra entries are copied last, so they overwrite platform or link when the keys
            // match. Values go through String.valueOf, so the number 5 becomes "5" and a null
            // value becomes the text "null".
            for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return params;
    }

}
