package com.quavivik.hjclass.model;

import java.io.Serializable;

/** One category tile of the class centre: its name and picture. */
public class ClassSelectCategoryModel implements Serializable {
    public String category_name;
    public String category_img;
}
