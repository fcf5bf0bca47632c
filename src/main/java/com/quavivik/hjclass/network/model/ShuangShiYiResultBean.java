/*
 * Response model extending BaseDataBean; its content carries a dialog url and a canShow flag.
 */
package com.quavivik.hjclass.network.model;

import com.quavivik.network.model.BaseDataBean;

public class ShuangShiYiResultBean extends BaseDataBean{
    public DialogInfoBean content;

    public static class DialogInfoBean {
        public String url;
        public boolean canShow;
    }
}
