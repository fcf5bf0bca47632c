/*
 * Response wrapper whose content holds the class ranking data.
 */
package com.quavivik.hjclass.network.model;

import com.quavivik.network.model.BaseDataBean;

public class ClassRankResponse extends BaseDataBean {

    public ClassRankBean content;
}
