// gen:ralnotor
package o;

public class GifDrawable {

}
