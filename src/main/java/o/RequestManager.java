// gen:ralnotor
package o;

public class RequestManager {

}
