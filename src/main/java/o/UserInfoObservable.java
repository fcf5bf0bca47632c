package o;

public class UserInfoObservable {
    public void addObserver(Object a0) {}
    public void deleteObserver(Object a0) {}
}
