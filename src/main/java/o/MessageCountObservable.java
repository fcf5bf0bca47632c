// gen:ralnotor
package o;

public class MessageCountObservable {

}
