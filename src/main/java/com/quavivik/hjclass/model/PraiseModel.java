/*
 * Wraps the reply to a praise request; content holds a PraiseStatus whose is_success text the
 * caller compares to decide the outcome.
 */
package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

import java.io.Serializable;

public class PraiseModel extends BaseModel implements Serializable{

    public PraiseStatus content;

    public static class PraiseStatus implements Serializable {

        public String is_success; //Y: 是 N: 否

        public String getIs_success() {
            return is_success;
        }

        public void setIs_success(String is_success) {
            this.is_success = is_success;
        }
    }
}
