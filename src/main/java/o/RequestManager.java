package o;

public class RequestManager {
    public o.RequestBuilder with(java.lang.Object a0) {
        return null;
    }
}
