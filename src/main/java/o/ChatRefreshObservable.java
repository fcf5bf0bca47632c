package o;

public class ChatRefreshObservable {

}
