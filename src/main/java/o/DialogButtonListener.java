package o;

public interface DialogButtonListener {

}
