/* Stand-in for the DSP ad SDK (ad serving), which can't be had: the answer of a mutex banner request. */
package com.quavivik.dsp.api.entity;

import java.util.List;

public class DSPBannerMutexResponseEntity {
    private int code;
    private List<DSPEntity.DataBean.AD> data;

    public int getCode() {
        return code;
    }

    public int successCode() {
        return 0;
    }

    public List<DSPEntity.DataBean.AD> getData() {
        return data;
    }
}
