package o;

public class SensitiveFailureObservable {

}
