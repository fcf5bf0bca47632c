/*
 * Holds a create-topic response with an int status, a message and string content.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;

public class STCreateTopicEntity implements Serializable {

    public int status;
    public String message;
    public String content;

    @Override
    public String toString() {
        // Quotes the int status as if it were text, e.g. status='0'.
        return "STCreateTopicEntity{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
