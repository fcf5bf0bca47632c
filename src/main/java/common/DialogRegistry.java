// gen:ralnotor
package common;

public class DialogRegistry {
    public static common.DialogRegistry INSTANCE;
    public Object get(java.lang.String a0) {
        return null;
    }
    public void register(java.lang.String a0, Object a1) {}
    public void unregister(java.lang.String a0) {}
}
