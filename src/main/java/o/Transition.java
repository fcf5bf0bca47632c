// gen:ralnotor
package o;

public class Transition<T> {

}
