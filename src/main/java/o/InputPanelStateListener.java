package o;

public interface InputPanelStateListener {

}
