/*
 * Serializable list of spoken question results with a shared report link and an isInClass flag.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;
import java.util.List;

public class SpokenQuestionListBean implements Serializable{
    public String reportLink;
    public List<SpokenQuestionResultBean> items;

    public boolean isInClass;
}
