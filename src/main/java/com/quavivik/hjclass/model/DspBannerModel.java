package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.List;

/** The old study tab's DSP banner card (type 12): its group and the DSP ids it shows. */
public class DspBannerModel implements Serializable {
    public String groupId;
    public List<String> dspIdList;
}
