/*
 * Holds a class's delay details as private text fields behind getters and setters: begin time,
 * system time, time left and the rule text. All four are Strings, so any time arithmetic, such as
 * comparing beginTime with systemTime, needs parsing by the caller, and no format is enforced
 * here.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;

public class SpokenDelayInfo implements Serializable{

    private String leftTimeDesc;
    private String ruleDescription;
    private String beginTime;
    private String systemTime;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getLeftTimeDesc() {
        return leftTimeDesc;
    }

    public void setLeftTimeDesc(String leftTimeDesc) {
        this.leftTimeDesc = leftTimeDesc;
    }

    public String getRuleDescription() {
        return ruleDescription;
    }

    public void setRuleDescription(String ruleDescription) {
        this.ruleDescription = ruleDescription;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }


}
