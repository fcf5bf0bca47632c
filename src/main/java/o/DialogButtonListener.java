// gen:ralnotor
package o;

public interface DialogButtonListener {

}
