// gen:ralnotor
package o;

public interface ScrollBottomListener {

}
