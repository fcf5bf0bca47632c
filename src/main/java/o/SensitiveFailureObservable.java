// gen:ralnotor
package o;

public class SensitiveFailureObservable {

}
