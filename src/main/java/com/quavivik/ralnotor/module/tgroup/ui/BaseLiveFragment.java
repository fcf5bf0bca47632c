package com.quavivik.ralnotor.module.tgroup.ui;

import com.quavivik.ralnotor.uikit.AbstractFragment;

/**
 * Base for live fragments; orientationChange does nothing until overridden.
 */
public abstract class BaseLiveFragment extends AbstractFragment {
    /**
     * When user switches device orientation between portrait and landscape.  
     */
    public void orientationChange(int orientation) {
        
    }
}
