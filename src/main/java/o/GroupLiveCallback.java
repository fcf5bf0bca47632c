// gen:ralnotor
package o;

public interface GroupLiveCallback {

}
