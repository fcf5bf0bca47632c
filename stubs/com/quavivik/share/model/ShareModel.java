/* Stand-in for the share SDK (social sharing): what is shared. */
package com.quavivik.share.model;

import java.io.Serializable;

public class ShareModel implements Serializable {
    public String shareTitle;
    public String description;
    public String imageUrl;
    public String link;

    public static ShareModel create() {
        return new ShareModel();
    }
}
