package o;

public class Service {
    public void post(o.FileEvent a0) {}
}
