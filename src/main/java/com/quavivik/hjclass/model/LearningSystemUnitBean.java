/*
 * Describes one unit node of a learning-system outline: its id and name, the child nodes nested
 * under it, its stage test, and two flags, expand and classBreTest, that callers can set after the
 * unit is built.
 */
package com.quavivik.hjclass.model;

import java.util.List;

/**
 * A unit of the learning system: its lessons and packages (child nodes) and its stage test.
 */
public class LearningSystemUnitBean extends LearningSystemBaseNodeBean {
    private String unitId;
    private String unitName;
    private boolean expand;
    private boolean classBreTest;
    /**
     * Children share the node base type, so sections and other nodes mix in one list; the getter
     * returns the list as held, null included.
     */
    private List<LearningSystemBaseNodeBean> childList;
    /**
     * Typed as the lesson model's nested stage test, which adds nothing to
     * LearningSystemStageTestBean, so its finish status reads "" rather than null.
     */
    private LearningSystemLessonModel.LearningSystemStageTest systemStageTest;

    public String getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isClassBreTest() {
        return classBreTest;
    }

    public void setClassBreTest(boolean classBreTest) {
        this.classBreTest = classBreTest;
    }

    public List<LearningSystemBaseNodeBean> getChildList() {
        return childList;
    }

    public LearningSystemLessonModel.LearningSystemStageTest getSystemStageTest() {
        return systemStageTest;
    }
}
