package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;

/** One row of a single-choice list: its text and whether it is the chosen one. */
public class CheckListAdapterModel implements Serializable {
    public String text;
    public boolean checked;

    public CheckListAdapterModel(String text, boolean checked) {
        this.text = text;
        this.checked = checked;
    }
}
