package o;

public interface GroupLiveCallback {

}
