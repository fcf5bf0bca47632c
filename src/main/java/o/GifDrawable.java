package o;

public class GifDrawable {

}
