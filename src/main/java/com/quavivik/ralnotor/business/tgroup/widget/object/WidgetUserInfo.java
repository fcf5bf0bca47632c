/*
 * A user record for the widget page. All four fields have setters, but only id and avater have
 * getters, so name and nickName cannot be read back through this class.
 */
package com.quavivik.ralnotor.business.tgroup.widget.object;

/** A user as the page gets him (sent as JSON). */
public class WidgetUserInfo {
    private int id;
    private String name;
    private String nickName;
    private String avater;

    public void setId(int id) { this.id = id; }
    public int getId() { return id; }
    public void setName(String name) { this.name = name; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setAvater(String avater) { this.avater = avater; }
    public String getAvater() { return avater; }
}
