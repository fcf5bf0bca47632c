/*
 * Serializable result holding a time span value and a list of class categories, both bound by
 * their snake_case field names.
 */
package com.quavivik.hjclass.model.result;

import com.quavivik.hjclass.model.ClassCategoryModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassCategoryListResult implements Serializable {

    private static final long serialVersionUID = 1357938346214228456L;

    public int time_span;

    public ArrayList<ClassCategoryModel> classification_list;
}
