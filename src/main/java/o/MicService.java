package o;

public class MicService {
    public Object requestMicDown(int a0, o.ResultCallback<java.lang.Integer> a1) {
        return null;
    }
    public Object requestStopLocalMedia(int a0, o.ResultCallback<java.lang.Integer> a1) {
        return null;
    }
}
