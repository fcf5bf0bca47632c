package o;

public interface DiscussNotifyListener<T> {

}
