package com.quavivik.hjclass.network.model;

import com.quavivik.hjclass.appconfig.model.BaseConfig;

/**
 * Read from the appHomeConfiguration key of AppConfigBean.
 */
public class ClassSelectCenterABTestConfig extends BaseConfig {

    /**
     * 灰度比例值
     */
    public int grayRateValue;

    /**
     * 首页是否新开关地址 1 是，0 否
     */
    public int homePageRateValue;

    /**
     * 新开关地址 1 是，0 否
     */
    public int newLinkRateValue;
}
