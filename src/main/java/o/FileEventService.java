package o;

public class FileEventService {
    public void post(o.FileEvent a0) {}
}
