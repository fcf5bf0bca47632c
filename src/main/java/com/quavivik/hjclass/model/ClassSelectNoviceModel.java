package com.quavivik.hjclass.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The new-user activity block of the class centre: a banner image and its activities. */
public class ClassSelectNoviceModel implements Serializable {
    public String activeImg;
    public ArrayList<ClassSelectNoviceActModel> activeInfo;
}
