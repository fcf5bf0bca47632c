package o;

public class ThirdMediaPlayObservable {
    public void addObserver(Object a0) {}
    public void deleteObserver(Object a0) {}
}
