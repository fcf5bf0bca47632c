/* Stand-in for the DSP ad SDK (ad serving), which can't be had: an ad image view of a banner; no ad is ever served here. */
package com.quavivik.dsp.views.image;

import android.content.Context;

import com.quavivik.dsp.api.entity.DSPEntity;

import java.util.Map;

import common.ResponseCallback2;

public class ImageObserverView extends DSPImageTypeView {

    private String sid;

    public ImageObserverView(Context context) {
        super(context);
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public ResponseCallback2<DSPEntity> createCallback(String sid) {
        return new ResponseCallback2<DSPEntity>() {
            @Override
            public void onSuccess(int statusCode, DSPEntity data, Map<String, String> headers, boolean fromCache,
                                  long spentTime, String requestId) {
            }

            @Override
            public void onFail(int statusCode, DSPEntity data, Map<String, String> headers, boolean fromCache,
                               long spentTime, String requestId) {
            }
        };
    }
}
