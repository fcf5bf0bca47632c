/*
 * Serializable holder pairing a class id with a view-type code.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;

public class PostClassDynamicDataBean implements Serializable{

    public String classId;
    public int classViewType; // 2: 1v1 / 1:1v多
}
