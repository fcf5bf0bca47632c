/*
 * Serializable page result carrying the class list plus an index and a show_more flag, bound by
 * their snake_case field names.
 */
package com.quavivik.hjclass.model.result;

import com.quavivik.hjclass.model.ClassModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassListResult implements Serializable {

    private static final long serialVersionUID = 1357938346214228456L;

    public boolean show_more;

    public int index;

    public ArrayList<ClassModel> class_list;

}
