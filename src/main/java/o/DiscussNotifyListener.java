package o;

/** Told of each chat push (a DiscussNotifyInfo). */
public interface DiscussNotifyListener<T> {
    void onNotify(T data);
}
