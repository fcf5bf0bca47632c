// gen:ralnotor
package o;

public class RxSubscriber {

}
