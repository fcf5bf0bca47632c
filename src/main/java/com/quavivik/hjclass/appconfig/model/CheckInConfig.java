package com.quavivik.hjclass.appconfig.model;

import java.io.Serializable;

public class CheckInConfig extends BaseConfig implements Serializable {
    /** The study header's check-in button: icon, background and animated picture. */
    public String signBtnIcon;
    public String signBtnBg;
    public String signBtnGif;
    /** The check-in card's share button and its background. */
    public String buildBtn;
    public String buildBtnBg;
}
