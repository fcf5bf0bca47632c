/*
 * Collects the permissions of one request together with optional texts and a flag. Each setter
 * stores one public field and returns the same item so that calls chain, as in new
 * PermissionItem(p).rationalMessage(m).needGotoSetting(true). The permissions array is fixed at
 * construction, and the other fields stay null or false until they are set.
 */
package com.quavivik.permissiondispatcher;

/** The runtime permissions one request asks for, with the reason shown when they were refused. */
public class PermissionItem {
    public final String[] permissions;
    public String rationalMessage;
    public boolean needGotoSetting;
    public String settingText;
    public String deniedButton;
    public String deniedMessage;
    public String rationalButton;

    public PermissionItem(String... permissions) {
        this.permissions = permissions;
    }

    public PermissionItem rationalMessage(String message) {
        this.rationalMessage = message;
        return this;
    }

    public PermissionItem needGotoSetting(boolean needGotoSetting) {
        this.needGotoSetting = needGotoSetting;
        return this;
    }

    public PermissionItem settingText(String text) {
        this.settingText = text;
        return this;
    }

    public PermissionItem deniedButton(String text) {
        this.deniedButton = text;
        return this;
    }

    public PermissionItem deniedMessage(String message) {
        this.deniedMessage = message;
        return this;
    }

    public PermissionItem rationalButton(String text) {
        this.rationalButton = text;
        return this;
    }
}
