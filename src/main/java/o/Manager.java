package o;

public class Manager {
    public Object asFile() {
        return null;
    }
    public o.Manager with(android.content.Context a0) {
        return null;
    }
}
