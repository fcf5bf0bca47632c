package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;

/**
 * Envelope of every API answer: status (0 is success) and message; subclasses add their content.
 */
public class BaseModel implements Serializable {
    public int status;
    public String message;

    public BaseModel() {
    }

    public BaseModel(int status, String message) {
        this.status = status;
        this.message = message;
    }
}
