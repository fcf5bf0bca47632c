// gen:ralnotor
package o;

public class DialogFactory {

}
