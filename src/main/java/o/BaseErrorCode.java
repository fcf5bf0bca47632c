// gen:ralnotor
package o;

public class BaseErrorCode {

}
