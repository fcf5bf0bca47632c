package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;

/** A created order (GenerateOrderLoader): its id, and the subject and body shown on the pay page. */
public class HJOrderModel extends BaseModel {
    public Content content;

    public static class Content implements Serializable {
        public String order_id;
        public String subject;
        public String body;
    }
}
