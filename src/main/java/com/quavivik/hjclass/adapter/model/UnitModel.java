/*
 * One unit of a class for a user, with an ischeck flag. The no-argument constructor lets it be
 * built without a status or message.
 */
package com.quavivik.hjclass.adapter.model;

public class UnitModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public UnitModel(int resultCode, String message) {
        super(resultCode, message);
    }

    public UnitModel() {
        super();
    }

    public int id;
    public String user_id;
    public String class_id;
    public int unit_id;
    public String unit_name;
    public boolean ischeck;
}
