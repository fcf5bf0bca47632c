package o;

/** The name some screens give ObserverAdapter (an Rx observer whose callbacks they override). */
public class ResultObserver extends ObserverAdapter<Object> {
}
