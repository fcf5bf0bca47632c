package com.quavivik.hjclass.model;

import java.io.Serializable;

/** A kind of message of the message centre: its id, name, icon and latest summary. */
public class MessageTypeModel implements Serializable {
    public String type_id;
    public String type_name;
    public String type_iconurl;
    public String summary;
}
