/*
 * Serializable holder carrying a single isRed flag, which reads false when unset.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;

public class NewLivePackageBean implements Serializable{

    /**
     * isRed
     */
    public boolean isRed;
}
