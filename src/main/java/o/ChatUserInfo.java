// gen:ralnotor
package o;

public class ChatUserInfo {

}
