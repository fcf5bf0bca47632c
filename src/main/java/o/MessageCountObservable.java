package o;

public class MessageCountObservable {

}
