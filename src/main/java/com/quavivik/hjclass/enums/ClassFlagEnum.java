package com.quavivik.hjclass.enums;

/**
 * The class-center list's flag filter; its code is sent as class_type and stored as class_flag.
 */
public enum ClassFlagEnum {
    NULL(0),
    HOT(1),
    SEARCH(2);

    private final int code;

    ClassFlagEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
