/*
 * Serializable pair of completion and lead strings. The fields are public, so the getters and
 * setters are just one of two ways to reach them.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;

public class StudyReport implements Serializable {
    public String completion;
    public String lead;

    public void setCompletion(String completion) {
        this.completion = completion;
    }
    public void setLead(String lead) {
        this.lead = lead;
    }

    public String getCompletion() {
        return completion;
    }
    public String getLead() {
        return lead;
    }
}
