package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A class category; level says how deep it is, sub_list holds the next level.
 */
public class ClassCategoryModel implements Serializable {
    public String code;
    public String name;
    public int level;
    public boolean isSelected;
    public ArrayList<ClassCategoryModel> sub_list;
}
