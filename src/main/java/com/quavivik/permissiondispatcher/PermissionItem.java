package com.quavivik.permissiondispatcher;

/** The runtime permissions one request asks for, with the reason shown when they were refused. */
public class PermissionItem {
    public final String[] permissions;
    public String rationalMessage;
    public boolean needGotoSetting;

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
}
