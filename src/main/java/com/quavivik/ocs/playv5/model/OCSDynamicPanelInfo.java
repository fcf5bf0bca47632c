package com.quavivik.ocs.playv5.model;

import com.quavivik.ocs.player.djinni.BackgroundInfo;

/** The panel a page is a state of: the panel's id, the state shown and its background. */
public class OCSDynamicPanelInfo {
    public String id;
    public String status;
    public BackgroundInfo backgroundInfo;
}
