package com.quavivik.hjclass.model;

import java.io.Serializable;

/** A test paper the server made for a lesson or task item: the link the client opens to take it. */
public class AutoCreatePaperBean implements Serializable {
    public String clientTestLink;
}
