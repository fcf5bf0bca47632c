package o;

public class GroupActiveNumObservable {
    public void addObserver(Object a0) {}
    public void deleteObserver(Object a0) {}
}
