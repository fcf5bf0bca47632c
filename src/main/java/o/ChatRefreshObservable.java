// gen:ralnotor
package o;

public class ChatRefreshObservable {

}
