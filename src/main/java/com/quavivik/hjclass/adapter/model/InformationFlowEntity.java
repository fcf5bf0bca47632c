package com.quavivik.hjclass.adapter.model;

import com.quavivik.hjclass.model.StudyInfoBaseBean;

import java.io.Serializable;
import java.util.List;

/** The study home's info flow (card "3"): a titled list of articles and operation blocks. */
public class InformationFlowEntity extends BaseModel {

    /** The card title, taken from the structure. */
    public String informationFlowTitle;

    public informationListBean data;

    /** One page of the flow: items typed 101–104, and whether more pages follow. */
    public static class informationListBean implements Serializable {
        public List<StudyInfoBaseBean> informationBeans;
        public boolean hasMore;
    }
}
