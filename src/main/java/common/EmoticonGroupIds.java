package common;

public class EmoticonGroupIds {
    public static common.EmoticonGroupIds INSTANCE;
    public java.lang.CharSequence getPositionOneGroupId() {
        return null;
    }
    public java.lang.CharSequence getPositionZeroGroupId() {
        return null;
    }
}
