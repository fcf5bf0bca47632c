package o;

public class GroupUserKickObservable {
    public void addObserver(Object a0) {}
    public void deleteObserver(Object a0) {}
}
