// gen:ralnotor
package o;

public class LoadPriority {
    public static int NORMAL;
    public static int RETRY;
}
