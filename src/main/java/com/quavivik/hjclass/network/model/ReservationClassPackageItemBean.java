/*
 * Serializable holder for one content item in a package: ids, name, links, description, text
 * content, type and status codes, complexity and download state.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;

public class ReservationClassPackageItemBean implements Serializable {

    public int complexity;

    public String contentDescription;

    public String contentId;

    public String contentKey;

    public String contentLink;

    public String contentName;

    /**
     * The download progress and status are ints and read as 0 when unset.
     */
    public int downloadProgress;

    public int downloadStatus;

    /**
     * 内容类型
     */
    public int contentType;

    public int contentStatus;

    public String content;

    /**
     * appContentLink
     */
    public String appContentLink;
}
