// gen:ralnotor
package common;

public class EmoticonGroupIds {
    public static common.EmoticonGroupIds INSTANCE;
    public Object getPositionOneGroupId() {
        return null;
    }
    public Object getPositionZeroGroupId() {
        return null;
    }
}
