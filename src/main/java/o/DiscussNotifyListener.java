// gen:ralnotor
package o;

public interface DiscussNotifyListener<T> {

}
