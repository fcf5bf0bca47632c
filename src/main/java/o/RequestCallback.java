package o;

public interface RequestCallback {

}
