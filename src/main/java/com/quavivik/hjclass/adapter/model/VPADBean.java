package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;

/** One page of the DSP ad carousel: two ad slots. */
public class VPADBean implements Serializable {
    private String dspId1;
    private String dspId2;

    public String getDspId1() {
        return dspId1;
    }

    public void setDspId1(String dspId1) {
        this.dspId1 = dspId1;
    }

    public String getDspId2() {
        return dspId2;
    }

    public void setDspId2(String dspId2) {
        this.dspId2 = dspId2;
    }
}
