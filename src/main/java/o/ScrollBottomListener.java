package o;

public interface ScrollBottomListener {

}
