package o;

public class ChatUserInfo {

}
