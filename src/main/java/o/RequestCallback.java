// gen:ralnotor
package o;

public interface RequestCallback {

}
