package o;

public class LoadPriority {
    public static o.LoadPriority NORMAL;
    public static o.LoadPriority RETRY;
}
