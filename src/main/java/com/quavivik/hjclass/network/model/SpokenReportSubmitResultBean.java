/*
 * Serializable result of a spoken report submission, a single boolean.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;

public class SpokenReportSubmitResultBean implements Serializable {
    public boolean result;
}
