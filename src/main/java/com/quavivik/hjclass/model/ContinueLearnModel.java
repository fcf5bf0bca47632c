/*
 * Bean for a class the user can resume: its id, key, kind, full and short names, the last lesson
 * number and a continueLearn flag. Every field is private and set only through plain setters.
 * check reports whether the model is usable. No serialVersionUID is declared, so Java computes one
 * from the class structure.
 */
package com.quavivik.hjclass.model;

import android.text.TextUtils;

import java.io.Serializable;

public class ContinueLearnModel implements Serializable {
    private String className;
    private String classId;
    private String classKey;
    private String classKind;
    private String shortClassName;
    private int lastLessonNum;
    private boolean continueLearn;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassKey() {
        return classKey;
    }

    public void setClassKey(String classKey) {
        this.classKey = classKey;
    }

    public String getClassKind() {
        return classKind;
    }

    public void setClassKind(String classKind) {
        this.classKind = classKind;
    }

    public String getShortClassName() {
        return shortClassName;
    }

    public void setShortClassName(String shortClassName) {
        this.shortClassName = shortClassName;
    }

    public int getLastLessonNum() {
        return lastLessonNum;
    }

    public void setLastLessonNum(int lastLessonNum) {
        this.lastLessonNum = lastLessonNum;
    }

    public boolean isContinueLearn() {
        return continueLearn;
    }

    public void setContinueLearn(boolean continueLearn) {
        this.continueLearn = continueLearn;
    }

    /**
     * Passes only when classId is neither null nor empty. The names, kind and lastLessonNum are
     * not checked, so a model holding only an id passes.
     */
    public boolean check(){
        return !TextUtils.isEmpty(classId) ;
    }
}
