/*
 * Serializable data for one course category: icon URL, display name, link and numeric id.
 */
package com.quavivik.hjclass.newclassselectcenter.model;

import java.io.Serializable;

public class ClassSeleCtcategoryIconModel  implements Serializable{
    public String categoryImg;
    public String categoryName;
    public String categoryLink;
    public int categoryId;
}
