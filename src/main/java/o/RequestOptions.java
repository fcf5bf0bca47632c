// gen:ralnotor
package o;

public class RequestOptions {
    public static Object forPriority(o.LoadPriority a0) {
        return null;
    }
}
