package com.quavivik.hjclass.model;

import java.io.Serializable;

/**
 * A lesson's row in the download table: status (as stored), sizes and percent done.
 */
public class ClassDownloadModel implements Serializable {
    public String downloadStatus;
    public long downloadedSize;
    public long fileSize;
    public int progress;
}
