package o;

public class MediaInitedObservable {
    public void notifyObservers(int a0) {}
}
