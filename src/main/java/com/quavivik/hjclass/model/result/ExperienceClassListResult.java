/*
 * Serializable page result of experience classes, with the same fields as ClassListResult:
 * show_more, index and class_list.
 */
package com.quavivik.hjclass.model.result;

import com.quavivik.hjclass.model.ExperienceClassModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ExperienceClassListResult implements Serializable{

    private static final long serialVersionUID = 1357938346214228457L;

    public boolean show_more;

    public int index;

    public ArrayList<ExperienceClassModel> class_list;
}
