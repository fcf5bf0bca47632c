package o;

public class FileEvent {
    public FileEvent(java.lang.String a0, java.lang.String a1, boolean a2, java.lang.String a3) {
    }
    public FileEvent() {
    }
}
