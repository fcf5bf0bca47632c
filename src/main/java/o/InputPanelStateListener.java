// gen:ralnotor
package o;

public interface InputPanelStateListener {

}
